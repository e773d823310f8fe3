package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.DeviceDetailPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.DeviceDetailPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IDeviceDetailView;

public class DeviceDetailPresenterFactory extends AbstractPresenterFactory<IDeviceDetailView> implements Factory<DeviceDetailPresenter> {
    public DeviceDetailPresenterFactory(Context context, IDeviceDetailView IView) {
        super(context, IView);
    }

    @Override
    public DeviceDetailPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new DeviceDetailPresenterImpl(getContext(), getIView());
    }
}
