package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.DeviceListPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.DeviceListPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IDeviceListView;

public class DeviceListPresenterFactory extends AbstractPresenterFactory<IDeviceListView> implements Factory<DeviceListPresenter> {
    public DeviceListPresenterFactory(Context context, IDeviceListView IView) {
        super(context, IView);
    }

    @Override
    public DeviceListPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new DeviceListPresenterImpl(getContext(), getIView());
    }
}
