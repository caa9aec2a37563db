// Stand-in for Baidu Frontia's com.baidu.frontia.FrontiaApplication (not served): the Application
// base the old push SDK asked for; it adds nothing to android.app.Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
