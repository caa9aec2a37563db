/*
 * A read-only row for one invite list entry: name, avatar and first login time, with the time kept
 * as an unparsed String.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class InviteListItemDto implements Serializable {
    private String real_name;
    private String avatar;
    private String first_login_time;

    public String getReal_name() {
        return real_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirst_login_time() {
        return first_login_time;
    }
}
