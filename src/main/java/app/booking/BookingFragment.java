/*
 * Shows an online booking form prefilled from stored preferences, lets the user pick an age from a
 * list dialog pinned to the bottom of the screen, and posts the form with the stored session id
 * through the shared Volley queue. Taps on the age field and on the submit button both go through
 * onClick. The separate listener classes receive this fragment and the dialog they close, and
 * reach back into ageEdit, activity and onOrderResponse. The Activity must be captured in onCreate
 * before any toast or dialog is shown, and the fields exist only after onViewCreated.
 */
package app.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


/**
 * 在线预约
 */
public class BookingFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreate, so it is ready when onViewCreated reads the stored name, phone and baby
     * age, and later when submitOrder reads the session id.
     */
    private AppPrefs userInfo;
    private EditText nameEdit, phoneEdit;
    /**
     * Package-private so AgeItemClickListener can write the chosen age back into it.
     */
    EditText ageEdit;
    private Button submitButton;

    /**
     * Captured once in onCreate and package-private so OrderErrorListener can show its toast
     * against it.
     */
    Activity activity;

    /**
     * Holds only the most recent submission; every valid submit replaces it.
     */
    private Request<JSONObject> request;
    private String saveUrl = "https://api.example/Index/saveInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userInfo = new AppPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.frag_order, null);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        ((TextView)view.findViewById(R.id.tvTitle_frag_order))
                .setText(Html.fromHtml(getString(R.string.order_title, "<font color='#FF80B3'>免费预约</font>")));

        nameEdit = (EditText)view.findViewById( R.id.etName_frag_order );
        nameEdit.setText(userInfo.getStringPref("name"));

        ageEdit = (EditText)view.findViewById( R.id.etAge_frag_order );
        // The second element of getBabyAge() must be an integer string, or Integer.valueOf throws
        // here; that number picks which age name is shown.
        int stage = Integer.valueOf(userInfo.getBabyAge()[1].toString());
        ageEdit.setText(userInfo.getBabyAgeName(stage));
        ageEdit.setOnClickListener(this);

        phoneEdit = (EditText)view.findViewById( R.id.etPhone_frag_order );
        // The stored "username" preference prefills the phone field.
        phoneEdit.setText(userInfo.getStringPref("username"));

        submitButton = (Button)view.findViewById( R.id.btnOrder_frag_order );
        submitButton.setOnClickListener(this);

    }

    @Override
    public void setMenuVisibility(boolean show) {
        super.setMenuVisibility(show);
        // Before the view exists only the menu flag changes; afterwards the root view is shown or
        // removed from layout to match.
        if( getView() != null) getView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.etAge_frag_order:
                showAgeDialog();
                break;
            case R.id.btnOrder_frag_order:
                submitOrder();
                break;
        }
    }
    /**
     * Only the first empty field is reported, name before phone; the age is sent as is, even when
     * empty.
     */
    private void submitOrder(){
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String age = ageEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "请输入家长手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // Back can cancel this dialog but an outside tap cannot; both request listeners cancel
            // it once the request finishes.
            Dialog progressBarDialog = new Dialog(getActivity(), R.style.loadingDialog);
            progressBarDialog.setContentView(R.layout.layout_progressbar);
            progressBarDialog.setCanceledOnTouchOutside(false);
            progressBarDialog.setCancelable(true);
            progressBarDialog.show();

            Map<String, String> params = new HashMap<>();
            RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue(getActivity());

            params.put("babyname", name);
            params.put("babyyears", age);
            params.put("parentphone", phone);
            params.put("tg", "android");

            // The listeners get this fragment plus the progress dialog, so they can report the
            // result and close the dialog.
            request = new SessionJsonRequest(
                    Request.Method.POST,
                    saveUrl,
                    new OrderResponseListener(this, progressBarDialog),
                    new OrderErrorListener(this, progressBarDialog),
                    params,
                    userInfo.getStringPref("sessionid")
            );
            // Volley timeout 7000 ms, 0 retries, backoff multiplier 1.0, so there is exactly one
            // attempt, and a slow server reaches OrderErrorListener after about seven seconds.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(
                            7000,
                            0,
                            1.0F
                    )
            );
            requestQueue.add(request);
        }

    }
    /**
     * Gson maps the whole response body onto AccountInfo; errorcode 0 shows the success toast, and
     * any other value, such as 1, shows the failure toast. The progress dialog is cancelled by
     * OrderResponseListener after this returns.
     */
    protected void onOrderResponse(JSONObject responseObject){
        Gson gson = new Gson();
        AccountInfo info = gson.fromJson(responseObject.toString(),
                AccountInfo.class);
        if ( info.getErrorcode()== 0) {
            Toast.makeText(activity, "预约成功！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, "预约失败，请稍后再试！",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Entries come from the babyAge string array; tapping one copies its text into ageEdit and
     * dismisses the dialog, and the cancel button only dismisses it.
     */
    private void showAgeDialog(){
        String[] strData = getResources().getStringArray(R.array.babyAge);
        ItemAdapter<String> adapter = new ItemAdapter<String>(strData);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_selection_dialog,null);

        ListView listView = (ListView)dialogView.findViewById(R.id.listView_layout_selection_dialog);
        listView.setAdapter(adapter);

        Button cancelDialogButton = (Button)dialogView.findViewById(R.id.cancel_layout_selection_dialog);

        // The builder has no content, so show() just creates and displays the dialog; styleDialog
        // then replaces its content view and adjusts its window.
        AlertDialog selectionDialog = new AlertDialog.Builder(activity).show();

        styleDialog(dialogView, selectionDialog);

        listView.setOnItemClickListener(new AgeItemClickListener(this, selectionDialog));

        cancelDialogButton.setOnClickListener(new DialogCancelClickListener(this, selectionDialog));
    }

    /**
     * Turns the dialog into a full-width sheet anchored to the bottom, with no decor padding and
     * the custom window animation; an outside tap cancels it.
     */
    private void styleDialog(View dialogView, Dialog selectionDialog){
        selectionDialog.setCanceledOnTouchOutside(true);
        selectionDialog.setContentView(dialogView);
        Window dialogWindow = selectionDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.animationDialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Adapter over a fixed array; each item id equals its position.
     */
    class ItemAdapter<T> extends BaseAdapter{
        private T[] items;

        public ItemAdapter(T[] items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public T getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View view;

            // A recycled row carries its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView != null){
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }else {
                view = View.inflate(activity, R.layout.layout_selection_item, null);
                holder = new ItemViewHolder();
                holder.topButton = (Button)view.findViewById(R.id.btnTop_layout_selection_item);
                holder.middleButton = (Button)view.findViewById(R.id.btnMiddle_layout_selection_item);
                holder.bottomButton = (Button)view.findViewById(R.id.btnBottom_layout_selection_item);
                view.setTag(holder);
            }

            T item = getItem(position);

            holder.topButton.setText(item.toString());
            holder.middleButton.setText(item.toString());
            holder.bottomButton.setText(item.toString());

            // All three buttons are reset first, because a recycled row still has the two buttons
            // that were hidden for its previous position.
            holder.topButton.setVisibility(View.VISIBLE);
            holder.middleButton.setVisibility(View.VISIBLE);
            holder.bottomButton.setVisibility(View.VISIBLE);

            // first item shows the top style, last item the bottom style, others the middle style
            if( position == 0 ){
                // With five items, 0 gets the top style, 4 the bottom and 1 to 3 the middle; with
                // one item, position 0 is also the last, and this branch wins, so it gets the top
                // style.
                holder.middleButton.setVisibility(View.GONE);
                holder.bottomButton.setVisibility(View.GONE);
            }
            else if(position == getCount() - 1){
                holder.topButton.setVisibility(View.GONE);
                holder.middleButton.setVisibility(View.GONE);
            }
            else {
                holder.topButton.setVisibility(View.GONE);
                holder.bottomButton.setVisibility(View.GONE);
            }

            return view;
        }

        class ItemViewHolder {
            Button topButton;
            Button middleButton;
            Button bottomButton;
        }
    }
}
