/*
 * Connects RechargeActivity's @BindView fields to views found under a root view and routes clicks
 * on the recharge button and the basic-recharge text to onViewClicked. The constructor fills the
 * fields and attaches the listeners. unbind reverses this once, nulling the fields and detaching
 * both listeners, and throws if called again.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jamlu.framework.ui.NoScrollGridView;

import obnelin.neu.zoobiionline.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Keeps the recharge button view, so unbind can remove its click listener after the activity's
   * field is cleared.
   */
  private View view2131296347;

  private View view2131297270;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or has another type, naming
    // the field in the message.
    target.gridViewFlow = Utils.findRequiredViewAsType(source, R.id.gridView_flow, "field 'gridViewFlow'", NoScrollGridView.class);
    target.gridViewSms = Utils.findRequiredViewAsType(source, R.id.gridView_sms, "field 'gridViewSms'", NoScrollGridView.class);
    target.gridViewPay = Utils.findRequiredViewAsType(source, R.id.gridView_pay, "field 'gridViewPay'", NoScrollGridView.class);
    target.tvSimNumber = Utils.findRequiredViewAsType(source, R.id.tv_sim_number, "field 'tvSimNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", Button.class);
    view2131296347 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and forwards
    // the rest to onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBasic = Utils.findRequiredViewAsType(source, R.id.rl_basic, "field 'rlBasic'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_basic, "field 'tvBasic' and method 'onViewClicked'");
    target.tvBasic = Utils.castView(view, R.id.tv_basic, "field 'tvBasic'", TextView.class);
    view2131297270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBasicPrice = Utils.findRequiredViewAsType(source, R.id.tv_basic_price, "field 'tvBasicPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewFlow = null;
    target.gridViewSms = null;
    target.gridViewPay = null;
    target.tvSimNumber = null;
    target.btnRecharge = null;
    target.rlBasic = null;
    target.tvBasic = null;
    target.tvBasicPrice = null;

    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131297270.setOnClickListener(null);
    view2131297270 = null;
  }
}
