/*
 * Holds two lists of Feedback entries, good_appraise and bad_appraise, behind plain accessors. It
 * is Serializable with a fixed serialVersionUID, so serialized copies stay readable while the
 * fields keep compatible types.
 */
package com.quavivia.client.order.beans;

import com.quavivia.client.dto.ServiceAllDto.Feedback;

import java.io.Serializable;
import java.util.List;

public class AppraiseTagDto implements Serializable {
    private static final long serialVersionUID = 11L;

    private List<Feedback> good_appraise;
    private List<Feedback> bad_appraise;

    public List<Feedback> getGood_appraise() {
        return good_appraise;
    }

    public void setGood_appraise(List<Feedback> good_appraise) {
        this.good_appraise = good_appraise;
    }

    public List<Feedback> getBad_appraise() {
        return bad_appraise;
    }

    public void setBad_appraise(List<Feedback> bad_appraise) {
        this.bad_appraise = bad_appraise;
    }
}
