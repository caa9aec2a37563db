package com.quavivia.client.user.presenter;

import com.androidquery.AQuery;
import com.quavivia.client.AAApplication;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.CertNo;
import com.quavivia.client.user.view.iactivityview.IRealnameView;

import java.util.List;

/**
 *
 * 实名认证
 */
public class RealnamePresenter {

    private IRealnameView realnameView;

    public RealnamePresenter addTaskListener(IRealnameView realnameView) {
        this.realnameView = realnameView;
        return this;
    }

    /**
     * Submits name and ID number to /passenger/authenticate_realname (realName). The server
     * knows the user by the token, so phone, area code and password, which the screen collects
     * with them, are not part of that request. Success stores the certified state the profile
     * screen and CertificationSuccessActivity read (CERT_STATUS, CERT_REALNAME, CERT_NO).
     */
    public void confirm(String phone, String areaCode, String password, final String realName,
                        String idType, final String idNumber) {
        AAClientProtocol.realName(new AQuery(AAApplication.getApplication()), CertNo.class, idType, idNumber, realName,
                new HttpCallBack<CertNo>() {
                    @Override
                    public void onSuccess(CertNo certNo) {
                        ShareFavors share = ShareFavors.getInstance();
                        share.put("CERT_STATUS", "1");
                        share.put("CERT_REALNAME", realName);
                        // The server may answer the number masked; without one the typed number is kept.
                        share.put("CERT_NO", certNo.getCert_no() == null || "".equals(certNo.getCert_no())
                                ? idNumber : certNo.getCert_no());
                        realnameView.certificationSuccess();
                    }

                    @Override
                    public void onSuccess(List<CertNo> list) {
                    }

                    @Override
                    public void taskExcept(String errorMsg, int errorCode) {
                        realnameView.businessError(errorCode, errorMsg);
                    }

                    @Override
                    public void netExcept(String errorMsg, int errorCode) {
                        realnameView.netError(errorCode, errorMsg);
                    }

                    @Override
                    public void netStatus(boolean netIsConnected, boolean isWifi) {
                    }
                });
    }
}
