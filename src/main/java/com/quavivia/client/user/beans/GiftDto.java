/*
 * Has no fields; an instance carries nothing beyond its type and the Serializable marker.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class GiftDto implements Serializable {
}
