/*
 * Abstract base type for the payment channels that Pays.getPay returns.
 */
package com.quavivia.client.user.utils.pay;

public abstract class AbstractPay implements IPay {
}
