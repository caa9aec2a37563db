/*
 * One score entry: an integral amount and its increase_time, both kept as Strings.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class MemberScoreItemDto implements Serializable {
    private String integral;
    private String increase_time;

    public String getIntegral() {
        return integral;
    }

    public String getIncrease_time() {
        return increase_time;
    }
}
