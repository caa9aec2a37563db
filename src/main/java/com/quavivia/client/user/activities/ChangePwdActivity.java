package com.quavivia.client.user.activities;

/**
 * Holds no members and extends no Android class.
 */
public class ChangePwdActivity {

}
