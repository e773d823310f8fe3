package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.LoginAccountListAdapter;
import obnelin.neu.zoobiionline.proto.ProtoOne;

/**
 * Description: 多账号选择
 * Lists the accounts that one login or one phone number matched. Type 0 asks which account to
 * log in with, type 1 whose password to reset. A tap hands the account back and closes the dialog.
 */
public class LoginAccountListDialog extends DialogFragment{

    private TextView tvTitle,tvCancel;
    private RecyclerView recyclerView;
    private LoginAccountListAdapter mAdapter;
    private int mType;
    private List<ProtoOne.AccountInfo> accountInfos;
    private onLoginAccountChange accountChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_select_list, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            mWindow = dialog.getWindow();
            params = mWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvCancel = dialog.findViewById(R.id.tv_cancel);
        recyclerView = dialog.findViewById(R.id.recyclerView);

        if (mType == 1) {
            tvTitle.setText(getString(R.string.wg_select_account_reset));
        } else {
            tvTitle.setText(getString(R.string.wg_select_account_login));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LoginAccountListAdapter(R.layout.item_login_account, accountInfos);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (accountChange != null) {
                    accountChange.onAccountInfo(accountInfos.get(position));
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(FragmentManager manager, int type, List<ProtoOne.AccountInfo> accountInfos, onLoginAccountChange accountChange){

        if(this.isAdded()){
            dismiss();
        }
        this.mType = type;
        this.accountInfos = accountInfos;
        this.accountChange = accountChange;

        super.show(manager, "LoginAccountListDialog");

    }

    public interface onLoginAccountChange{

        /**
         * 选中的账号
         * @param accountInfo
         */
        void onAccountInfo(ProtoOne.AccountInfo accountInfo);

    }

}
