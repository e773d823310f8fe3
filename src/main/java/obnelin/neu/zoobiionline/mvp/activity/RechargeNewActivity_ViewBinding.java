/*
 * Binds the views of the RechargeNewActivity layout into the activity's fields and routes the pay
 * button's click to its onViewClicked handler. unbind later undoes both. The constructor looks up
 * each view by id under a root view, and Utils fails when a required one is absent. It keeps the
 * pay button so that unbind can detach its listener. unbind may run only once per binding.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jamlu.framework.ui.NoScrollGridView;
import com.jamlu.framework.ui.NoScrollListView;

import obnelin.neu.zoobiionline.R;

public class RechargeNewActivity_ViewBinding implements Unbinder {
  private RechargeNewActivity target;

  /**
   * Kept apart from the target's field so that unbind can still reach the button and drop its
   * click listener after the target's fields have been nulled.
   */
  private View btnPayView;

  @UiThread
  public RechargeNewActivity_ViewBinding(RechargeNewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeNewActivity_ViewBinding(final RechargeNewActivity target, View source) {
    this.target = target;

    View view;
    target.llBasicPackage = Utils.findRequiredViewAsType(source, R.id.ll_basic_package, "field 'llBasicPackage'", LinearLayout.class);
    // The button is looked up once and used twice: it is cast into the btnPay field and given the
    // click listener. The description string names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    // DebouncingOnClickListener suppresses repeat clicks fired in quick succession, so rapid taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSimCno = Utils.findRequiredViewAsType(source, R.id.tv_sim_cno, "field 'tvSimCno'", TextView.class);
    target.gridViewPayType = Utils.findRequiredViewAsType(source, R.id.gridView_pay_type, "field 'gridViewPayType'", NoScrollGridView.class);
    target.tvBasicHint = Utils.findRequiredViewAsType(source, R.id.tv_basic_hint, "field 'tvBasicHint'", TextView.class);
    target.listViewBasic = Utils.findRequiredViewAsType(source, R.id.listView_basic, "field 'listViewBasic'", NoScrollListView.class);
    target.listViewFlow = Utils.findRequiredViewAsType(source, R.id.listView_flow, "field 'listViewFlow'", NoScrollListView.class);
    target.listViewSms = Utils.findRequiredViewAsType(source, R.id.listView_sms, "field 'listViewSms'", NoScrollListView.class);
    target.rlFlow = Utils.findRequiredViewAsType(source, R.id.rl_flow, "field 'rlFlow'", RelativeLayout.class);
    target.rlSms = Utils.findRequiredViewAsType(source, R.id.rl_sms, "field 'rlSms'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeNewActivity target = this.target;
    // Clearing target first makes a second call fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBasicPackage = null;
    target.btnPay = null;
    target.tvSimCno = null;
    target.gridViewPayType = null;
    target.tvBasicHint = null;
    target.listViewBasic = null;
    target.listViewFlow = null;
    target.listViewSms = null;
    target.rlFlow = null;
    target.rlSms = null;

    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
