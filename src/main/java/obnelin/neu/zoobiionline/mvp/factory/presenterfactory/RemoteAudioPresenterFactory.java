package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RemoteAudioPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RemoteAudioPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRemoteAudioView;

public class RemoteAudioPresenterFactory extends AbstractPresenterFactory<IRemoteAudioView> implements Factory<RemoteAudioPresenter> {
    public RemoteAudioPresenterFactory(Context context, IRemoteAudioView IView) {
        super(context, IView);
    }

    @Override
    public RemoteAudioPresenter create() {
        return new RemoteAudioPresenterImpl(getContext(), getIView());
    }
}
