// Stand-in for the jamlu framework's BaseRxPresenter: the interface every presenter extends.
package com.jamlu.framework.presenter;

import com.jamlu.framework.ui.view.BaseIView;

public interface BaseRxPresenter<V extends BaseIView> {
}
