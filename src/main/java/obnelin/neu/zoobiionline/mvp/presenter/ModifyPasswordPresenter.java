/*
 * Declares one password change that takes the account, an int style, and the old and new
 * passwords.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IModifyPasswordView;

public interface ModifyPasswordPresenter extends BaseRxPresenter<IModifyPasswordView> {
    void submitModifyPassword(String account, int style, String oldPassword, String newPassword);
}
