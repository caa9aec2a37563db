/*
 * An empty base class for presenters that declares no members.
 */
package com.quavivia.client;

public class BasePresenter {
}
