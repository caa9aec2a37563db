package com.quavivia.client.promotion.bean;

import java.io.Serializable;

public class ActiveCouponDetailDto implements Serializable {
}
