/*
 * Callbacks reporting certification success, ID types, and business or network errors to the
 * screen.
 */
package com.quavivia.client.user.view.iactivityview;

import java.util.List;

public interface IRealnameView {

	void certificationSuccess();

	void certificationTypeSuccess(List<String> datas);

	void businessError(int code, String msg);

	void netError(int code, String msg);
	void showIdType(String idType);
}
