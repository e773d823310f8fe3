/*
 * ButterKnife binding for MileageStatisticsActivity. The constructor looks up each view by ID in
 * the source view and assigns it to the activity's fields. It also puts a debounced click listener
 * on the statistics button that calls onViewClicked. unbind nulls those fields and detaches the
 * listener, and it may run only once.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import obnelin.neu.zoobiionline.R;

public class MileageStatisticsActivity_ViewBinding implements Unbinder {
  private MileageStatisticsActivity target;

  private View viewBtnStatistics;

  @UiThread
  public MileageStatisticsActivity_ViewBinding(MileageStatisticsActivity target) {
    // With no source given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MileageStatisticsActivity_ViewBinding(final MileageStatisticsActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups fail with the quoted field description when an ID is not in the layout.
    target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_statistics, "field 'btnStatistics' and method 'onViewClicked'");
    target.btnStatistics = Utils.castView(view, R.id.btn_statistics, "field 'btnStatistics'", Button.class);
    // The button is kept here so unbind can remove its listener after the activity's field has
    // been cleared.
    viewBtnStatistics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvMileageStatistics = Utils.findRequiredViewAsType(source, R.id.tv_mileage_statistics, "field 'tvMileageStatistics'", TextView.class);
    target.tvAlarmNumber = Utils.findRequiredViewAsType(source, R.id.tv_alarm_number, "field 'tvAlarmNumber'", TextView.class);
    target.tvSpeedAlarmNumber = Utils.findRequiredViewAsType(source, R.id.tv_speed_alarm_number, "field 'tvSpeedAlarmNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MileageStatisticsActivity target = this.target;
    // A second call finds target already null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.btnStatistics = null;
    target.tvMileageStatistics = null;
    target.tvAlarmNumber = null;
    target.tvSpeedAlarmNumber = null;

    viewBtnStatistics.setOnClickListener(null);
    viewBtnStatistics = null;
  }
}
