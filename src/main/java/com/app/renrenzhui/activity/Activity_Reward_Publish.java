/*
 * Collects a debt-reward listing (up to three debtors, the claim amounts and dates, a reward
 * choice, a bond, a fulfilment term and up to nine photos), checks it, and posts it as JSON to the
 * publish endpoint. Submitting runs nullJudge, then an optional pay-password prompt, then uploads
 * only the photos that lack a stored upload path through OssUploader. The upload callbacks write
 * each returned path back into tempBitmap before sendData builds the request. The photo list, the
 * debtor list and the code fields chosen in action sheets are shared state that the click
 * handlers, onActivityResult, the upload callbacks and the grid adapter all read or change. The
 * whole form is saved to CasePrefs as a draft on back press, restored by putData2View on creation,
 * and wiped by clear after a status "200" reply.
 */
package com.app.renrenzhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.CaseBean;
import com.app.renrenzhui.bean.DebtorBean;
import com.app.renrenzhui.bean.ImageItem;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.OssUploader;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.AppConstants;
import com.app.renrenzhui.utils.CasePrefs;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.MediaScanner;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;
import com.app.renrenzhui.view.MyGridView;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬赏债权
 */
public class Activity_Reward_Publish extends BaseActivity implements UploadListener, RequestManager.RequestCallback {
    public static String account;
    private GridAdapter adapter;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * of the four must be distinct from the others.
     */
    private static final int TAKE_PICTURE = 0x000001;
    private static final int SELECT_PHOTO = 0x000100;
    private MyGridView gv_select;
    private final static int GALLERY = 0x000011;
    //存放从图库获取的照片
    private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();

    private TextView tv_titleBar_title;
    private TextView tv_titleBar_left, tv_titlebar_right;
    /**
     * Created on the first tap of the debt-date field and then reused, so later taps reopen the
     * same picker instead of building a new one.
     */
    private com.forexpand.datepicker.DatePicker datePicker;

    /**
     * Fields for three fixed debtor slots; the suffix _2 or _3 picks the slot, and address fields
     * are numbered slot then address (for example _21 is slot 2, address 1). addDebtor fills them
     * by list position.
     */
    private TextView tv_debt_debtName, tv_debt_debtId, tv_debt_debtLegal, tv_debt_debtLegalId, tv_debt_address_11,
            tv_debt_address_12, tv_debt_address_13, tv_debt_debtPhone, tv_debt_debtName_2, tv_debt_debtId_2, tv_debt_debtLegal_2,
            tv_debt_debtLegalId_2, tv_debt_address_21, tv_debt_address_22, tv_debt_address_23, tv_debt_debtPhone_2,
            tv_debt_debtName_3, tv_debt_debtId_3, tv_debt_debtLegal_3, tv_debt_debtLegalId_3, tv_debt_address_31,
            tv_debt_address_32, tv_debt_address_33, tv_debt_debtPhone_3, tv_debt_delete_1, tv_debt_delete_2,
            tv_debt_delete_3;
    private TextView tv_reward_add, tv_reward_category,tv_reward_agree, tv_reward_creatTime,
            tv_reward_reward, tv_reward_cashDate, tv_reward_submit;
    private EditText et_reward_otherCat, et_reward_debtTotal, et_reward_principal, et_reward_derivative,
            et_reward_court, et_reward_courtCode, et_reward_detail,et_reward_bond;
    /**
     * Containers for the three debtor slots; their visibility must match debtorBeans.size(), which
     * deleteDebtor sets before addDebtor redraws.
     */
    private LinearLayout ll_debtor_1, ll_debtor_2, ll_debtor_3;

    /**
     * Holds the most recent category, reward or term sheet, so that onClick can ignore taps on the
     * form while one of them is still showing.
     */
    private ActionSheetDialog actionSheetDialog;
    private final static int ADD_DEBTOR = 0x0000101;
    /**
     * Debtors in the order they were added; index 0 fills slot 1. The add button is hidden once
     * three are present, which keeps the list at no more than three entries.
     */
    private List<DebtorBean> debtorBeans = new ArrayList<>();
    /**
     * Text values copied from the views by nullJudge just before validation; sendData sends them
     * as they stood at that moment.
     */
    private String debt_category;
    private String debt_category_extra;
    private String debt_price;
    private String debt_principal;
    private String debt_derivative;
    private String debt_time;
    private String judgment_court;
    private String judgment_number;
    private String claim;
    /**
     * Server codes chosen in the action sheets. The views show only the labels, so these fields
     * are what sendData sends and what the draft saves and restores.
     */
    private String debt_category_code;
    private String debt_bond;
    private String reward_code;
    /**
     * fulfil_term holds the label text and is used only for the empty check; fulfil_term_number
     * holds the day count sent as "fulfil_term".
     */
    private String fulfil_term;
    private String fulfil_term_number;
    /**
     * Labels for the three action sheets, loaded from resources in init; a position in each array
     * selects the matching code in onClick.
     */
    private String[] categorys;
    private String[] days;
    private String[] rewards;
    private CheckBox cb_reward_agree;
    /**
     * Pay password typed in dialogPay; sendData encrypts it with PasswordEncryptor before putting
     * it in the request.
     */
    protected String payPwd;

    /**
     * Hides the soft keyboard on entry and resizes the layout when the keyboard opens, so the long
     * form can still scroll to the field being edited.
     */
    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_reward_publish);
        init();
    }


    /**
     * Binds the views first, which also restores any saved draft, and then loads the sheet label
     * arrays; the arrays are read only in click handlers, so loading them last is enough.
     */
    protected void init() {
        findViewById();
        days = getResources().getStringArray(R.array.days);
        categorys = getResources().getStringArray(R.array.debt_category);
        rewards = getResources().getStringArray(R.array.rewards);
    }

    /**
     * Besides binding every view, this builds the photo grid adapter and starts its loading
     * thread, attaches listeners, and finally restores the draft.
     */
    protected void findViewById() {
        cb_reward_agree = (CheckBox) findViewById(R.id.cb_reward_agree);
        tv_reward_agree = (TextView) findViewById(R.id.tv_reward_agree);
        tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
        tv_debt_debtName = (TextView) findViewById(R.id.tv_debt_debtName);
        tv_debt_debtId = (TextView) findViewById(R.id.tv_debt_debtId);
        tv_debt_debtLegal = (TextView) findViewById(R.id.tv_debt_debtLegal);
        tv_debt_debtLegalId = (TextView) findViewById(R.id.tv_debt_debtLegalId);
        tv_debt_address_11 = (TextView) findViewById(R.id.tv_debt_address_11);
        tv_debt_address_12 = (TextView) findViewById(R.id.tv_debt_address_12);
        tv_debt_address_13 = (TextView) findViewById(R.id.tv_debt_address_13);
        tv_debt_debtPhone = (TextView) findViewById(R.id.tv_debt_debtPhone);
        tv_debt_debtName_2 = (TextView) findViewById(R.id.tv_debt_debtName_2);
        tv_debt_debtId_2 = (TextView) findViewById(R.id.tv_debt_debtId_2);
        tv_debt_debtLegal_2 = (TextView) findViewById(R.id.tv_debt_debtLegal_2);
        tv_debt_debtLegalId_2 = (TextView) findViewById(R.id.tv_debt_debtLegalId_2);
        tv_debt_address_21 = (TextView) findViewById(R.id.tv_debt_address_21);
        tv_debt_address_22 = (TextView) findViewById(R.id.tv_debt_address_22);
        tv_debt_address_23 = (TextView) findViewById(R.id.tv_debt_address_23);
        tv_debt_debtPhone_2 = (TextView) findViewById(R.id.tv_debt_debtPhone_2);
        tv_debt_debtName_3 = (TextView) findViewById(R.id.tv_debt_debtName_3);
        tv_debt_debtId_3 = (TextView) findViewById(R.id.tv_debt_debtId_3);
        tv_debt_debtLegal_3 = (TextView) findViewById(R.id.tv_debt_debtLegal_3);
        tv_debt_debtLegalId_3 = (TextView) findViewById(R.id.tv_debt_debtLegalId_3);
        tv_debt_address_31 = (TextView) findViewById(R.id.tv_debt_address_31);
        tv_debt_address_32 = (TextView) findViewById(R.id.tv_debt_address_32);
        tv_debt_address_33 = (TextView) findViewById(R.id.tv_debt_address_33);
        tv_debt_debtPhone_3 = (TextView) findViewById(R.id.tv_debt_debtPhone_3);
        tv_debt_delete_1 = (TextView) findViewById(R.id.tv_debt_delete_1);
        tv_debt_delete_2 = (TextView) findViewById(R.id.tv_debt_delete_2);
        tv_debt_delete_3 = (TextView) findViewById(R.id.tv_debt_delete_3);
        tv_reward_add = (TextView) findViewById(R.id.tv_reward_add);
        tv_reward_category = (TextView) findViewById(R.id.tv_reward_category);
        tv_reward_creatTime = (TextView) findViewById(R.id.tv_reward_creatTime);
        tv_reward_reward = (TextView) findViewById(R.id.tv_reward_reward);
        tv_reward_cashDate = (TextView) findViewById(R.id.tv_reward_cashDate);
        tv_reward_submit = (TextView) findViewById(R.id.tv_reward_submit);
        ll_debtor_1 = (LinearLayout) findViewById(R.id.ll_debtor_1);
        ll_debtor_2 = (LinearLayout) findViewById(R.id.ll_debtor_2);
        ll_debtor_3 = (LinearLayout) findViewById(R.id.ll_debtor_3);
        et_reward_otherCat = (EditText) findViewById(R.id.et_reward_otherCat);
        et_reward_debtTotal = (EditText) findViewById(R.id.et_reward_debtTotal);
        et_reward_principal = (EditText) findViewById(R.id.et_reward_principal);
        et_reward_derivative = (EditText) findViewById(R.id.et_reward_derivative);
        et_reward_court = (EditText) findViewById(R.id.et_reward_court);
        et_reward_courtCode = (EditText) findViewById(R.id.et_reward_courtCode);
        et_reward_detail = (EditText) findViewById(R.id.et_reward_detail);
        et_reward_bond = (EditText) findViewById(R.id.et_reward_bond);

        gv_select = (MyGridView) findViewById(R.id.gv_reward_photo);
        gv_select.setFocusable(true);
        gv_select.requestFocus();
        gv_select.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter must exist before putData2View runs, because the restore step calls
        // adapter.notifyDataSetChanged.
        adapter = new GridAdapter(this);
        adapter.update();
        gv_select.setAdapter(adapter);

        setListner();

        putData2View();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs after onActivityResult when returning from the camera, so the grid redraws here and
     * shows a newly taken photo even though the TAKE_PICTURE branch does not refresh it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the title and the right-hand action text, routes the listed views to onClick, and adds
     * the grid and checkbox listeners.
     */
    protected void setListner() {
        tv_titleBar_title.setText(R.string.title_pReward);
        tv_titlebar_right.setText("清空");
        tv_titleBar_left.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        tv_debt_delete_1.setOnClickListener(this);
        tv_debt_delete_2.setOnClickListener(this);
        tv_debt_delete_3.setOnClickListener(this);
        tv_reward_add.setOnClickListener(this);
        tv_reward_category.setOnClickListener(this);
        tv_reward_creatTime.setOnClickListener(this);
        tv_reward_reward.setOnClickListener(this);
        tv_reward_cashDate.setOnClickListener(this);
        tv_reward_agree.setOnClickListener(this);
        tv_reward_submit.setOnClickListener(this);
        // The grid shows one tile per photo plus a trailing add tile; a tap at index
        // tempBitmap.size() opens the capture-or-pick sheet, and any other tap opens that photo in
        // the gallery screen.
        gv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果position==tempBitmap.size(),表示该图片是添加图片的按钮图标，点击后上传照片
                if (position == tempBitmap.size()) {
                    //点击显示选择照片方式选择的对话框
                    new ActionSheetDialog(Activity_Reward_Publish.this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItems(getResources().getStringArray(R.array.picks_item), new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    switch (which) {
                                        case 0:// 相机拍照
                                            photo();
                                            break;
                                        case 1:// 从本地图库获取
                                            Intent selectIntent = new Intent(Activity_Reward_Publish.this, Activity_SelectPhoto.class);
                                            // With no photos in memory, photos saved in the draft
                                            // are loaded first, so the picker starts from the same
                                            // selection the grid would restore.
                                            if (tempBitmap.size()==0){
                                                tempBitmap.addAll(CasePrefs.getImages());
                                            }
                                            // The list is passed as a Serializable extra, and
                                            // SELECT_PHOTO in onActivityResult replaces tempBitmap
                                            // with the list the picker returns.
                                            selectIntent.putExtra("tempBitmap", tempBitmap);
                                            startActivityForResult(selectIntent, SELECT_PHOTO);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show();
                } else {
                    /**
                     * 图片图库实现
                     */
                    Intent intent = new Intent(Activity_Reward_Publish.this, Activity_Gallery.class);
                    // The gallery screen receives the whole list and the tapped index as "ID"; the
                    // list it returns replaces tempBitmap in the GALLERY branch.
                    intent.putExtra("position", "1");
                    intent.putExtra("type", "Activity_Reward_Publish");
                    intent.putExtra("tempBitmap", tempBitmap);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, GALLERY);
                }
            }
        });

        // Ties the submit button's enabled state to the agreement box; nullJudge checks the box
        // again before it passes.
        cb_reward_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_reward_submit.setEnabled(true);
                } else {
                    tv_reward_submit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Dispatches every click that setListner routed to this activity.
     */
    @Override
    public void onClick(View v) {
        // All clicks are ignored while a sheet stored in actionSheetDialog is showing. The photo
        // sheet opened from the grid is not stored there, so it does not block these clicks.
        if (actionSheetDialog == null || !actionSheetDialog.isShowing()) {
            switch (v.getId()) {
                case R.id.tv_titlebar_left:
                    onBackPressed();
                    break;
                case R.id.tv_titlebar_right:
                    clearDialog();
                    break;
                case R.id.tv_reward_add:
                    // The debtor form returns its result under ADD_DEBTOR, and onActivityResult
                    // appends it to debtorBeans.
                    Intent debtorIntent = new Intent(this, Activity_Debtor.class);
                    startActivityForResult(debtorIntent, ADD_DEBTOR);
                    break;
                case R.id.tv_reward_category:
                    // Shows the category labels. Positions 0 to 5 map to codes "1" to "6" and
                    // position 6 maps to "100"; any later position sets the label but leaves the
                    // previous code in place.
                    actionSheetDialog = new ActionSheetDialog(this);
                    actionSheetDialog.builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tv_reward_category.setText(categorys[which]);
                                    switch (which) {
                                        case 0:
                                            debt_category_code = "1";
                                            break;
                                        case 1:
                                            debt_category_code = "2";
                                            break;
                                        case 2:
                                            debt_category_code = "3";
                                            break;
                                        case 3:
                                            debt_category_code = "4";
                                            break;
                                        case 4:
                                            debt_category_code = "5";
                                            break;
                                        case 5:
                                            debt_category_code = "6";
                                            break;
                                        case 6:
                                            debt_category_code = "100";
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                    break;
                case R.id.tv_reward_creatTime:
                    // The picker is shown with today's date as yyyy-MM-dd; nullJudge later rejects
                    // any date after today.
                    if (datePicker == null) {
                        datePicker = new com.forexpand.datepicker.DatePicker(this);
                    }
                    datePicker.show(tv_reward_creatTime, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    break;
                case R.id.tv_reward_reward:
                    // Positions 0 to 3 map to reward codes "1" to "4"; any other position changes
                    // only the label.
                    actionSheetDialog = new ActionSheetDialog(this);
                    actionSheetDialog.builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItems(rewards, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tv_reward_reward.setText(rewards[which]);
                                    switch (which) {
                                        case 0:
                                            reward_code = "1";
                                            break;
                                        case 1:
                                            reward_code = "2";
                                            break;
                                        case 2:
                                            reward_code = "3";
                                            break;
                                        case 3:
                                            reward_code = "4";
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                    break;
                case R.id.tv_reward_cashDate:
                    // Term sheet: positions 0, 1 and 2 send 5, 15 and 30 days. Every later
                    // position sends "-1", so adding labels to the array needs no code change
                    // here.
                    actionSheetDialog = new ActionSheetDialog(this);
                    actionSheetDialog.builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItems(days, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    tv_reward_cashDate.setText(days[which]);
                                    if (which == 0) {
                                        fulfil_term_number = "5";
                                    } else if (which == 1) {
                                        fulfil_term_number = "15";
                                    } else if (which == 2) {
                                        fulfil_term_number = "30";
                                    }else {
                                        fulfil_term_number = "-1";
                                    }
                                }
                            }).show();
                    break;
                case R.id.tv_reward_agree:
                    // indexType 2 is passed to the agreement screen to choose the text it shows.
                    Intent intent = new Intent(this,Activity_Agreement.class);
                    intent.putExtra("indexType",2);
                    startActivity(intent);
                    break;
                case R.id.tv_reward_submit:
                    // Starts the submit chain: validation, then the optional pay prompt, then
                    // upload and post.
                    upLoadPictrue();
                    break;
                // The number given is the 1-based slot, which deleteDebtor converts to a list
                // index.
                case R.id.tv_debt_delete_1:
                    deleteDebtor(1);
                    break;
                case R.id.tv_debt_delete_2:
                    deleteDebtor(2);
                    break;
                case R.id.tv_debt_delete_3:
                    deleteDebtor(3);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 添加债务人
     *
     * @param bean
     */
    private void addDebtor(List<DebtorBean> bean) {
        // The add button shows only while fewer than three debtors are listed. Rows are never
        // hidden here, so callers hide the surplus rows themselves, as deleteDebtor does.
        if (bean.size() == 3) {
            tv_reward_add.setVisibility(View.GONE);
        } else {
            tv_reward_add.setVisibility(View.VISIBLE);
        }
        // The switch is keyed on the list size, not on i, so each pass fills every shown slot the
        // same way; an empty list skips the loop and changes no slot.
        for (int i = 0; i < bean.size(); i++) {
            switch (bean.size()) {
                case 1:
                    ll_debtor_1.setVisibility(View.VISIBLE);

                    tv_debt_debtName.setText(bean.get(0).getDebter_name());
                    tv_debt_debtId.setText(bean.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(bean.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(bean.get(0).getCorporation_number());

                    // Default address text is the brief with every "#" removed, followed by the
                    // detail. For example, brief "A#B#C" with detail "D" shows "ABCD".
                    tv_debt_address_11.setText(bean.get(0).getDebter_address_brief_1().replaceAll("#", "") + bean.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(bean.get(0).getDebter_address_brief_2().replaceAll("#", "") + bean.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(bean.get(0).getDebter_address_brief_3().replaceAll("#", "") + bean.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(bean.get(0).getTelephone());
                    // When the first two #-separated parts of the brief are equal, the repeat is
                    // dropped: "A#A#C" with detail "D" shows "ACD" instead of "AACD". This relies
                    // on a non-empty brief having at least three parts.
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = JsonUtils.split(bean.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2] + bean.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = JsonUtils.split(bean.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2] + bean.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = JsonUtils.split(bean.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2] + bean.get(0).getDebter_address_detail_3());
                        }
                    }
                    break;
                // Two debtors: slot 1 gets list index 0 and slot 2 gets index 1, with the same
                // address rules applied to each.
                case 2:
                    ll_debtor_1.setVisibility(View.VISIBLE);
                    ll_debtor_2.setVisibility(View.VISIBLE);
                    tv_debt_debtName.setText(bean.get(0).getDebter_name());
                    tv_debt_debtId.setText(bean.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(bean.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(bean.get(0).getCorporation_number());
                    tv_debt_address_11.setText(bean.get(0).getDebter_address_brief_1().replaceAll("#", "") + bean.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(bean.get(0).getDebter_address_brief_2().replaceAll("#", "") + bean.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(bean.get(0).getDebter_address_brief_3().replaceAll("#", "") + bean.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(bean.get(0).getTelephone());

                    tv_debt_debtName_2.setText(bean.get(1).getDebter_name());
                    tv_debt_debtId_2.setText(bean.get(1).getDebter_number());
                    tv_debt_debtLegal_2.setText(bean.get(1).getCorporation_name());
                    tv_debt_debtLegalId_2.setText(bean.get(1).getCorporation_number());
                    tv_debt_address_21.setText(bean.get(1).getDebter_address_brief_1().replaceAll("#", "") + bean.get(1).getDebter_address_detail_1());
                    tv_debt_address_22.setText(bean.get(1).getDebter_address_brief_2().replaceAll("#", "") + bean.get(1).getDebter_address_detail_2());
                    tv_debt_address_23.setText(bean.get(1).getDebter_address_brief_3().replaceAll("#", "") + bean.get(1).getDebter_address_detail_3());
                    tv_debt_debtPhone_2.setText(bean.get(1).getTelephone());
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = JsonUtils.split(bean.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2] + bean.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = JsonUtils.split(bean.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2] + bean.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = JsonUtils.split(bean.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2] + bean.get(0).getDebter_address_detail_3());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_1())) {
                        String[] address_21 = JsonUtils.split(bean.get(1).getDebter_address_brief_1(), "#");
                        if (address_21[0].equals(address_21[1])) {
                            tv_debt_address_21.setText(address_21[0] + address_21[2] + bean.get(1).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_2())) {
                        String[] address_22 = JsonUtils.split(bean.get(1).getDebter_address_brief_2(), "#");
                        if (address_22[0].equals(address_22[1])) {
                            tv_debt_address_22.setText(address_22[0] + address_22[2] + bean.get(1).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_3())) {
                        String[] address_23 = JsonUtils.split(bean.get(1).getDebter_address_brief_3(), "#");
                        if (address_23[0].equals(address_23[1])) {
                            tv_debt_address_23.setText(address_23[0] + address_23[2] + bean.get(1).getDebter_address_detail_3());
                        }
                    }
                    break;
                // Three debtors fill all slots in list order; this is also the case in which the
                // add button was hidden above.
                case 3:
                    ll_debtor_1.setVisibility(View.VISIBLE);
                    ll_debtor_2.setVisibility(View.VISIBLE);
                    ll_debtor_3.setVisibility(View.VISIBLE);

                    tv_debt_debtName.setText(bean.get(0).getDebter_name());
                    tv_debt_debtId.setText(bean.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(bean.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(bean.get(0).getCorporation_number());
                    tv_debt_address_11.setText(bean.get(0).getDebter_address_brief_1().replaceAll("#", "") + bean.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(bean.get(0).getDebter_address_brief_2().replaceAll("#", "") + bean.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(bean.get(0).getDebter_address_brief_3().replaceAll("#", "") + bean.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(bean.get(0).getTelephone());

                    tv_debt_debtName_2.setText(bean.get(1).getDebter_name());
                    tv_debt_debtId_2.setText(bean.get(1).getDebter_number());
                    tv_debt_debtLegal_2.setText(bean.get(1).getCorporation_name());
                    tv_debt_debtLegalId_2.setText(bean.get(1).getCorporation_number());
                    tv_debt_address_21.setText(bean.get(1).getDebter_address_brief_1().replaceAll("#", "") + bean.get(1).getDebter_address_detail_1());
                    tv_debt_address_22.setText(bean.get(1).getDebter_address_brief_2().replaceAll("#", "") + bean.get(1).getDebter_address_detail_2());
                    tv_debt_address_23.setText(bean.get(1).getDebter_address_brief_3().replaceAll("#", "") + bean.get(1).getDebter_address_detail_3());
                    tv_debt_debtPhone_2.setText(bean.get(1).getTelephone());

                    tv_debt_debtName_3.setText(bean.get(2).getDebter_name());
                    tv_debt_debtId_3.setText(bean.get(2).getDebter_number());
                    tv_debt_debtLegal_3.setText(bean.get(2).getCorporation_name());
                    tv_debt_debtLegalId_3.setText(bean.get(2).getCorporation_number());
                    tv_debt_address_31.setText(bean.get(2).getDebter_address_brief_1().replaceAll("#", "") + bean.get(2).getDebter_address_detail_1());
                    tv_debt_address_32.setText(bean.get(2).getDebter_address_brief_2().replaceAll("#", "") + bean.get(2).getDebter_address_detail_2());
                    tv_debt_address_33.setText(bean.get(2).getDebter_address_brief_3().replaceAll("#", "") + bean.get(2).getDebter_address_detail_3());
                    tv_debt_debtPhone_3.setText(bean.get(2).getTelephone());
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = JsonUtils.split(bean.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2] + bean.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = JsonUtils.split(bean.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2] + bean.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = JsonUtils.split(bean.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2] + bean.get(0).getDebter_address_detail_3());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_1())) {
                        String[] address_21 = JsonUtils.split(bean.get(1).getDebter_address_brief_1(), "#");
                        if (address_21[0].equals(address_21[1])) {
                            tv_debt_address_21.setText(address_21[0] + address_21[2] + bean.get(1).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_2())) {
                        String[] address_22 = JsonUtils.split(bean.get(1).getDebter_address_brief_2(), "#");
                        if (address_22[0].equals(address_22[1])) {
                            tv_debt_address_22.setText(address_22[0] + address_22[2] + bean.get(1).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(1).getDebter_address_brief_3())) {
                        String[] address_23 = JsonUtils.split(bean.get(1).getDebter_address_brief_3(), "#");
                        if (address_23[0].equals(address_23[1])) {
                            tv_debt_address_23.setText(address_23[0] + address_23[2] + bean.get(1).getDebter_address_detail_3());
                        }
                    }

                    if (!TextUtils.isEmpty(bean.get(2).getDebter_address_brief_1())) {
                        String[] address_31 = JsonUtils.split(bean.get(2).getDebter_address_brief_1(), "#");
                        if (address_31[0].equals(address_31[1])) {
                            tv_debt_address_31.setText(address_31[0] + address_31[2] + bean.get(2).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(2).getDebter_address_brief_2())) {
                        String[] address_32 = JsonUtils.split(bean.get(2).getDebter_address_brief_2(), "#");
                        if (address_32[0].equals(address_32[1])) {
                            tv_debt_address_32.setText(address_32[0] + address_32[2] + bean.get(2).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(bean.get(2).getDebter_address_brief_3())) {
                        String[] address_33 = JsonUtils.split(bean.get(2).getDebter_address_brief_3(), "#");
                        if (address_33[0].equals(address_33[1])) {
                            tv_debt_address_33.setText(address_33[0] + address_33[2] + bean.get(2).getDebter_address_detail_3());
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * 删除债务人
     *
     * @param id
     */
    private void deleteDebtor(int id) {
        // Shows only the rows that will remain (size minus one), removes index id-1, and then
        // redraws the rest in order. For example, deleting slot 2 of three leaves [debtor1,
        // debtor3] in slots 1 and 2, with slot 3 hidden and the add button shown again.
        switch (debtorBeans.size()) {
            case 1:
                ll_debtor_1.setVisibility(View.GONE);
                ll_debtor_2.setVisibility(View.GONE);
                ll_debtor_3.setVisibility(View.GONE);
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            case 2:
                ll_debtor_1.setVisibility(View.VISIBLE);
                ll_debtor_2.setVisibility(View.GONE);
                ll_debtor_3.setVisibility(View.GONE);
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            case 3:
                ll_debtor_1.setVisibility(View.VISIBLE);
                ll_debtor_2.setVisibility(View.VISIBLE);
                ll_debtor_3.setVisibility(View.GONE);
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            default:
                break;
        }
    }


    /**
     * The draft is saved before super finishes the activity, so leaving through the back key or
     * the left title button keeps the form.
     */
    @Override
    public void onBackPressed() {
        saveData2SharePrefrence();
        super.onBackPressed();
    }

    /**
     * 相机拍照
     */
    public void photo() {
        // No output file is given to the camera, so the result carries only a small bitmap under
        // the "data" extra, which onActivityResult saves to a file.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // Photos past the ninth are dropped, matching the grid's limit of nine.
                if (tempBitmap.size() < 9 && resultCode == RESULT_OK) {
                    //照片路径
                    // The file name is the current time in milliseconds, so each shot gets its
                    // own file.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // The bitmap is written to disk by FileUtils2, and only the returned path is
                    // stored; the grid and the uploader both read the image from that path.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    String path = FileUtils2.saveBitmap(fileName, photo);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(path);
                    tempBitmap.add(takePhoto);
                }
                break;
            // The gallery screen can remove photos, so the returned list replaces tempBitmap
            // completely rather than being merged into it.
            case GALLERY:
                if (data != null) {
                    tempBitmap.clear();
                    tempBitmap.addAll((ArrayList<ImageItem>)data.getSerializableExtra("tempBitmap"));
                    adapter.notifyDataSetChanged();
                }
                break;
            // The picker returns the full selection, including the photos passed in, so tempBitmap
            // is replaced, not appended to.
            case SELECT_PHOTO:
                if (data != null) {
                    tempBitmap.clear();
                    tempBitmap.addAll((ArrayList<ImageItem>) data.getSerializableExtra("tempBitmap"));
                    adapter.notifyDataSetChanged();
                }
                break;
            // A returned debtor is appended and all slots are redrawn; a cancelled form returns no
            // data and changes nothing.
            case ADD_DEBTOR:
                if (data != null) {
                    DebtorBean bean = (DebtorBean) data.getSerializableExtra("bean");
                    if (bean != null) {
                        debtorBeans.add(bean);
                        addDebtor(debtorBeans);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * No work is needed when a request starts; the loading dialog is already shown by upLoad2AL.
     */
    @Override
    public void onRequest() {

    }

    /**
     * Every reply closes the loading dialog and shows the server message. Only status "200" sets
     * result code 1 for the caller, wipes the form and the draft, and closes the screen; any other
     * status leaves the form as it is, ready to retry.
     */
    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        BaseToast.showText(this, rInfo.getMsg()).show();
        if (rInfo.getStatus().equals("200")) {
            setResult(1);
            clear();
            finish();
        }
    }

    /**
     * Network failures close the loading dialog and show a long toast whose text comes from
     * ErrorMessages.
     */
    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error,this),Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the publish request from the validated fields, the sheet codes and the stored upload
     * paths, then posts it with this activity as the callback.
     */
    private void sendData() {
        JSONArray array = new JSONArray();
        // Upload paths go in tempBitmap order, so by this point each photo must already hold a
        // path from onUploadSuccess or from an earlier upload.
        for (int i = 0; i < tempBitmap.size(); i++) {
            array.put(tempBitmap.get(i).getOssPath());
        }

        JSONObject json = new JSONObject();
        try {
            // 循环放置债务人信息
            for (int i = 0; i < debtorBeans.size(); i++) {
                // The first debtor uses bare keys and later ones get "_2" and "_3". Address keys
                // then add the address number, so index 1, address 1 becomes
                // "debter_address_code_2_1".
                json.put("debter_name" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getDebter_name());
                json.put("debter_number" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getDebter_number());
                json.put("corporation_name" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getCorporation_name());
                json.put("corporation_number" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getCorporation_number());
                json.put("telephone" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getTelephone());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_1", debtorBeans.get(i).getDebter_address_code_1());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_1", debtorBeans.get(i).getDebter_address_brief_1());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_1", debtorBeans.get(i).getDebter_address_detail_1());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_2", debtorBeans.get(i).getDebter_address_code_2());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_2", debtorBeans.get(i).getDebter_address_brief_2());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_2", debtorBeans.get(i).getDebter_address_detail_2());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_3", debtorBeans.get(i).getDebter_address_code_3());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_3", debtorBeans.get(i).getDebter_address_brief_3());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_3", debtorBeans.get(i).getDebter_address_detail_3());
            }
            // The category is sent as the code from the sheet; the label in debt_category is used
            // only for validation and the draft.
            json.put("debt_category", debt_category_code);
            json.put("debt_category_extra", debt_category_extra);
            json.put("debt_price", debt_price);
            json.put("debt_principal", debt_principal);
            json.put("debt_derivative", debt_derivative);
            json.put("debt_time", debt_time);
            json.put("judgment_court", judgment_court);
            json.put("judgment_number", judgment_number);
            json.put("claim", claim);
            json.put("photo_uri", array);

            json.put("debt_reward_code", reward_code);
            json.put("debt_bond", debt_bond);
            json.put("fulfil_term", fulfil_term_number);
            // The password is encrypted at send time. When the bond is zero the prompt is skipped
            // and payPwd keeps whatever value it already had.
            json.put("pay_password", PasswordEncryptor.encrypt(payPwd));

            // Action id 0 is the only id this screen uses, so onSuccess and onError do not branch
            // on it.
            postJson(ApiUrls.publishCustomDebtReward, json, this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有数据非空验证
     */
    private boolean nullJudge() {
        // Reads the form into fields and checks them in a fixed order, showing a toast for the
        // first problem found and returning true only when every check passes. When the category
        // label equals "其他", the extra category text must also be present and valid before the
        // shared checks run.
        boolean result = false;

        // Debtors are checked first; with none added, no field is read and false is returned.
        if (debtorBeans.size() <= 0) {
            BaseToast.showText(this, "请添加债务人信息！").show();
        } else {
            debt_category = tv_reward_category.getText().toString();
            debt_category_extra = et_reward_otherCat.getText().toString();
            debt_price = et_reward_debtTotal.getText().toString().trim();
            debt_principal = et_reward_principal.getText().toString().trim();
            debt_derivative = et_reward_derivative.getText().toString().trim();
            debt_time = tv_reward_creatTime.getText().toString().trim();
            judgment_court = et_reward_court.getText().toString().trim();
            judgment_number = et_reward_courtCode.getText().toString().trim();
            claim = et_reward_detail.getText().toString().trim();
            // 悬赏押金
            debt_bond = et_reward_bond.getText().toString().trim();
            // 兑现日期
            fulfil_term = tv_reward_cashDate.getText().toString().trim();
            // The category is checked by its label text, so a label restored from the draft passes
            // even if no sheet was opened in this session.
            if (TextUtils.isEmpty(debt_category)) {
                BaseToast.showText(this, R.string.null_debtCategory).show();
            } else if (TextUtils.equals("其他", debt_category)) {
                if (TextUtils.isEmpty(debt_category_extra)) {
                    BaseToast.showText(this, R.string.null_debt_category_extra).show();
                } else if (!Validator.isValidText(debt_category_extra)) {
                    BaseToast.showText(this, R.string.error_debt_category_extra).show();
                } else {
                    if (TextUtils.isEmpty(debt_price)) {
                        BaseToast.showText(this, getString(R.string.null_debtPrice)).show();
                    } else {
                        // The total must cover principal plus derivative after rounding the
                        // difference to two places. For example, total 100, principal 80 and
                        // derivative 30 give -10.00 and are rejected, while 110 passes exactly.
                        BigDecimal total = JsonUtils.toBigDecimal(debt_price);
                        BigDecimal principal = JsonUtils.toBigDecimal(debt_principal);
                        BigDecimal derivative = JsonUtils.toBigDecimal(debt_derivative);
                        if (total.subtract(principal.add(derivative)).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
                            BaseToast.showText(this, getString(R.string.info_debt)).show();
                        } else if (TextUtils.isEmpty(debt_time)) {
                            BaseToast.showText(this, R.string.null_debt_time).show();
                        } else if (!JsonUtils.isNotAfter(debt_time, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                            BaseToast.showText(this, "债权发生时间不能大于今天").show();
                        } else {
                            if (TextUtils.isEmpty(judgment_court)) {
                                BaseToast.showText(this, R.string.null_judgment_court).show();
                            } else if (!Validator.isValidText(judgment_court)) {
                                BaseToast.showText(this, R.string.error_judgment_court).show();
                            } else if (TextUtils.isEmpty(judgment_number)) {
                                BaseToast.showText(this, getString(R.string.null_reward_judgmentNumber)).show();
                            } else if (!Validator.isValidText(judgment_number)) {
                                BaseToast.showText(this, R.string.error_judgment_number).show();
                            } else if (!TextUtils.isEmpty(claim) && !Validator.isValidText(claim)) {
                                BaseToast.showText(this, R.string.error_claim).show();
                            } else if (TextUtils.isEmpty(reward_code)) {
                                BaseToast.showText(this, getResources().getString(R.string.null_reward_radio)).show();
                            } else if (TextUtils.isEmpty(debt_bond)) {
                                BaseToast.showText(this, getResources().getString(R.string.null_reward_bond)).show();
                            } else if (TextUtils.isEmpty(fulfil_term)) {
                                BaseToast.showText(this, getResources().getString(R.string.null_reward_time)).show();
                            } else if (!cb_reward_agree.isChecked()) {
                                BaseToast.showText(this, R.string.info_rrzAgreement).show();
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            } else {
                // Same checks as the "其他" branch, without the extra category text.
                if (TextUtils.isEmpty(debt_price)) {
                    BaseToast.showText(this, getString(R.string.null_debtPrice)).show();
                } else {
                    BigDecimal total = JsonUtils.toBigDecimal(debt_price);
                    BigDecimal principal = JsonUtils.toBigDecimal(debt_principal);
                    BigDecimal derivative = JsonUtils.toBigDecimal(debt_derivative);
                    if (total.subtract(principal.add(derivative)).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
                        BaseToast.showText(this, getString(R.string.info_debt)).show();
                    } else if (TextUtils.isEmpty(debt_time)) {
                        BaseToast.showText(this, R.string.null_debt_time).show();
                    } else if (!JsonUtils.isNotAfter(debt_time, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                        BaseToast.showText(this, "债权发生时间不能大于今天").show();
                    } else {
                        if (TextUtils.isEmpty(judgment_court)) {
                            BaseToast.showText(this, R.string.null_judgment_court).show();
                        } else if (!Validator.isValidText(judgment_court)) {
                            BaseToast.showText(this, R.string.error_judgment_court).show();
                        } else if (TextUtils.isEmpty(judgment_number)) {
                            BaseToast.showText(this, getString(R.string.null_reward_judgmentNumber)).show();
                        } else if (!Validator.isValidText(judgment_number)) {
                            BaseToast.showText(this, R.string.error_judgment_number).show();
                        } else if (!TextUtils.isEmpty(claim) && !Validator.isValidText(claim)) {
                            BaseToast.showText(this, R.string.error_claim).show();
                        } else if (TextUtils.isEmpty(reward_code)) {
                            BaseToast.showText(this, getResources().getString(R.string.null_reward_radio)).show();
                        } else if (TextUtils.isEmpty(debt_bond)) {
                            BaseToast.showText(this, getResources().getString(R.string.null_reward_bond)).show();
                        } else if (TextUtils.isEmpty(fulfil_term)) {
                            BaseToast.showText(this, getResources().getString(R.string.null_reward_time)).show();
                        } else if (!cb_reward_agree.isChecked()) {
                            BaseToast.showText(this, R.string.info_rrzAgreement).show();
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 支付验证密码
     */
    private void dialogPay() {
        // A password prompt appears only when the saved user's pay status is non-empty and not
        // "1"; in every other case the user is offered the screen that sets a pay password.
        if (!TextUtils.equals("1", UserHelper.getSavedUser().getPay_status())
                && !TextUtils.isEmpty(UserHelper.getSavedUser().getPay_status())) {
            final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(this).builderPassword();
            actionAlertDialog.setTitle("支付密码")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty password keeps the dialog's flow from going further; a
                            // non-empty one is stored and the upload starts right away.
                            if (TextUtils.isEmpty(actionAlertDialog.getPassword())) {
                                BaseToast.showText(Activity_Reward_Publish.this, "支付密码不能为空！").show();
                            } else {
                                payPwd = actionAlertDialog.getPassword();
                                upLoad2AL();
                            }
                        }
                    })
                    .show();
        } else {
            // Confirming only opens the pay-password screen; the listing is not sent, and the user
            // must press submit again afterwards.
            new ActionAlertDialog(this).builder().setTitle("提示").setMsg("您还没有设置密码，请先设置支付密码！").setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(Activity_Paypwd.class);
                        }
                    }).show();
        }
    }

    /**
     * 上传图片以及发起悬赏
     */
    private void upLoadPictrue() {
        // Nothing happens until nullJudge passes. At least one photo is then required, and any
        // bond text other than "0" or empty needs the pay password.
        if (nullJudge()) {
            if (tempBitmap.isEmpty()) {
                BaseToast.showText(this, "请至少选择一张图片！").show();
            }else if (!TextUtils.equals("0",et_reward_bond.getText().toString().trim()) && !TextUtils.equals("",et_reward_bond.getText().toString().trim())){
                dialogPay();
            } else {
                upLoad2AL();
            }
        }

    }

    /**
     * Gathers only the photos with an empty upload path or no success flag, so a retry after a
     * partial failure sends just the missing ones.
     */
    private void upLoad2AL() {
        LoadingDialog.show(this, "发布中...");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < tempBitmap.size(); i++) {
            // A photo with a null upload path that is already flagged as uploaded is skipped here.
            if ("".equals(tempBitmap.get(i).getOssPath()) || !tempBitmap.get(i).isUploadSuccess()) {
                File file = new File(tempBitmap.get(i).getImagePath());
                files.add(file);
            }
        }
        if (files.isEmpty()) {  // 没有待上传的图片时直接提交
            sendData();
        } else {
            // The uploader reports back through onUploadSuccess or onUploadFailure on this
            // activity.
            OssUploader ossUpload = new OssUploader(this, this);
            ossUpload.uploadFiles(files);
        }
    }

    /**
     * Stores the returned upload paths on the photos and then posts the listing.
     */
    @Override
    public void onUploadSuccess(String[] strs) {
        // When the counts match, every photo was uploaded in this pass and the paths are assigned
        // in list order.
        if (strs.length == tempBitmap.size()) {
            for (int i = 0; i < tempBitmap.size(); i++) {
                tempBitmap.get(i).setOssPath(strs[i]);
                tempBitmap.get(i).setUploadSuccess(true);
            }
        } else {
            // Otherwise each path goes to the first photo still marked as not uploaded. Marking
            // that photo straight away makes the next path go to the next one: with photo 0
            // already uploaded, two results go to photos 1 and 2.
            for (int i = 0; i < strs.length; i++) {
                for (int j = 0; j < tempBitmap.size(); j++) {
                    if (!tempBitmap.get(j).isUploadSuccess()) {
                        tempBitmap.get(j).setOssPath(strs[i]);
                        tempBitmap.get(j).setUploadSuccess(true);
                        // 每个上传结果只对应一张未上传的图片
                        break;
                    }
                }
            }
        }
        // The listing is posted only after every photo holds a path from this pass or an earlier
        // one.
        sendData();
    }

    /**
     * Records which photos succeeded, so the next submit uploads only the rest. An empty string in
     * strs marks a failed file.
     */
    @Override
    public void onUploadFailure(final String[] strs) {
        // The work is posted to the UI thread because it closes the dialog and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                BaseToast.showText(Activity_Reward_Publish.this, "发布失败，请重新尝试！").show();
                // Equal counts mean a full upload pass; entry i belongs to photo i, and its path
                // is stored even when empty.
                if (strs.length == tempBitmap.size()) {
                    for (int i = 0; i < tempBitmap.size(); i++) {
                        if (!"".equals(strs[i])) {
                            tempBitmap.get(i).setUploadSuccess(true);
                        } else {
                            tempBitmap.get(i).setUploadSuccess(false);
                        }
                        tempBitmap.get(i).setOssPath(strs[i]);
                    }
                } else {
                    // A retry sent only the photos not yet uploaded, in list order: each result
                    // belongs to the next of those, and photos already uploaded keep their paths.
                    int next = 0;
                    for (int i = 0; i < strs.length; i++) {
                        for (int j = next; j < tempBitmap.size(); j++) {
                            if (tempBitmap.get(j).isUploadSuccess()) continue;
                            if (!"".equals(strs[i])) {
                                tempBitmap.get(j).setUploadSuccess(true);
                            } else {
                                tempBitmap.get(j).setUploadSuccess(false);
                            }
                            tempBitmap.get(j).setOssPath(strs[i]);
                            next = j + 1;
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Feeds the photo grid from the activity's tempBitmap, adding a trailing add tile while fewer
     * than nine photos are present.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Four photos give five tiles, the last being the add tile; nine photos give exactly
            // nine tiles and no add tile.
            return (tempBitmap.size() == 9) ? 9 : (tempBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses recycled tile views through the ViewHolder stored in the view's tag, so
         * findViewById runs only when a tile is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LogUtils.logDebug("position", position + "");
            LogUtils.logDebug("tempBitmap.size()", tempBitmap.size() + "");
            // The tile just past the last photo is the add button; all other tiles decode the
            // photo from its image path.
            if (position == tempBitmap.size()) {
                //position的值等于bitmap数组的长度图片显示为默认增加图标
                holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
                if (position == 9) {
                    //如果数组长度等于9，即已经添加的图片已达9张，则隐藏添加图片按钮图标，不可以添加图片
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                /**
                 * 照片显示在gridview上
                 */
                if(TextUtils.isEmpty(tempBitmap.get(position).getThumbnailPath())){
                    holder.image.setImageBitmap(MediaScanner.getBitmap(tempBitmap.get(position).getImagePath()));
                }else {
                    holder.image.setImageBitmap(MediaScanner.getBitmap(tempBitmap.get(position).getImagePath()));
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created with the adapter during onCreate, so it is bound to the main looper; messages
         * from the loading thread refresh the grid there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * 方法:加载GridView相关数据，进行异步处理
         */
        public void loading() {
            // Runs on the pool thread. It raises the shared AppConstants.imageCount by one every
            // 500 ms until it reaches the photo count, asking the grid to refresh at each step and
            // once more at the end. A count left higher by an earlier screen ends the loop at once.
            threadPoolManager.execute(new Runnable() {
                public void run() {
                    while (true) {
                        // AppConstants.imageCount is a static shared between screens and is never
                        // reset here, so it only moves toward the current photo count.
                        if (AppConstants.imageCount < tempBitmap.size()){
                            AppConstants.imageCount++;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else {
                            break;
                        }
                    }
                    // A last refresh is always sent, even when the loop made no step, so the grid
                    // draws at least once after loading starts.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 将数据保存至sharePrefrence
     */
    private void saveData2SharePrefrence() {
        // Replaces any earlier draft with the current view text, the sheet codes, the debtors and
        // the photo list.
        CaseBean bean = new CaseBean();
        // Clearing first means a stored value absent from the new bean cannot survive from an
        // earlier draft.
        CasePrefs.clearAll(this);
        bean.setDebtorBeans(debtorBeans);
        bean.setDebt_category(tv_reward_category.getText().toString().trim());
        bean.setDebt_category_code(debt_category_code);
        bean.setDebt_category_extra(et_reward_otherCat.getText().toString().trim());
        bean.setDebt_price(et_reward_debtTotal.getText().toString());
        bean.setDebt_principal(et_reward_principal.getText().toString().trim());
        bean.setDebt_derivative(et_reward_derivative.getText().toString().trim());
        bean.setDebt_time(tv_reward_creatTime.getText().toString().trim());
        bean.setJudgment_court(et_reward_court.getText().toString().trim());
        bean.setJudgment_number(et_reward_courtCode.getText().toString());
        bean.setClaim(et_reward_detail.getText().toString().trim());
        bean.setDebt_reward_code(reward_code);
        bean.setDebt_reward(tv_reward_reward.getText().toString().trim());
        bean.setDebt_bond(et_reward_bond.getText().toString().trim());
        bean.setFulfil_term(tv_reward_cashDate.getText().toString());
        bean.setFulfil_term_number(fulfil_term_number);
        CasePrefs.saveCase(bean);
        CasePrefs.saveImages(tempBitmap);
    }

    /**
     * 将本地保存数据展示
     */
    private void putData2View() {
        // Restores the draft written by saveData2SharePrefrence; with no saved case the form stays
        // empty.
        CaseBean bean = CasePrefs.getCase();
        if (bean != null) {
            // The same saved list is both appended to debtorBeans and drawn, so the slots and the
            // list stay in step.
            debtorBeans.addAll(bean.getDebtorBeans());
            addDebtor(bean.getDebtorBeans());

            tv_reward_category.setText("" + bean.getDebt_category());
            et_reward_otherCat.setText("" + bean.getDebt_category_extra());
            et_reward_debtTotal.setText("" + bean.getDebt_price());
            et_reward_principal.setText("" + bean.getDebt_principal());
            et_reward_derivative.setText("" + bean.getDebt_derivative());
            tv_reward_creatTime.setText("" + bean.getDebt_time());
            et_reward_court.setText("" + bean.getJudgment_court());
            et_reward_courtCode.setText("" + bean.getJudgment_number());
            et_reward_detail.setText("" + bean.getClaim());
            if (!TextUtils.isEmpty(bean.getDebt_reward())){
                tv_reward_reward.setText("" + bean.getDebt_reward());
            }
            // An empty saved bond is shown as "0", which lets upLoadPictrue skip the pay prompt
            // until a bond is entered.
            String reward_bond = bean.getDebt_bond();
            if (TextUtils.equals("", reward_bond)) {
                et_reward_bond.setText("0");
            } else {
                et_reward_bond.setText("" + bean.getDebt_bond());
            }
            tv_reward_cashDate.setText("" + bean.getFulfil_term());
            // The codes are restored directly, because the sheets are not reopened and the labels
            // alone would not set them.
            reward_code = bean.getDebt_reward_code();
            debt_category_code = bean.getDebt_category_code();
            fulfil_term_number = bean.getFulfil_term_number();

            // Saved photos load only when none are in memory, so this step cannot duplicate photos
            // already in the grid.
            if (tempBitmap.size()==0&& CasePrefs.getImages().size()>0){
                tempBitmap.addAll(CasePrefs.getImages());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the views, the sheet codes, the debtors and the photos, and deletes the draft. After
     * a successful publish, finish does not go through onBackPressed, so the emptied draft is not
     * saved again.
     */
    private void clear() {
        ll_debtor_1.setVisibility(View.GONE);
        ll_debtor_2.setVisibility(View.GONE);
        ll_debtor_3.setVisibility(View.GONE);

        tv_reward_category.setText("");
        tv_reward_creatTime.setText("");
        tv_reward_reward.setText("");
        tv_reward_cashDate.setText("");
        et_reward_debtTotal.setText("");
        et_reward_principal.setText("");
        et_reward_derivative.setText("");
        et_reward_courtCode.setText("");
        et_reward_court.setText("");
        et_reward_bond.setText("");
        et_reward_detail.setText("");
        et_reward_otherCat.setText("");
        et_reward_principal.setText("");
        tv_reward_reward.setText("");

        debt_category_code = "";
        reward_code = "";
        debt_bond = "";
        fulfil_term_number = "";

        // With the list emptied the add button must be visible again; addDebtor is not called, so
        // it is shown here directly.
        debtorBeans.clear();
        tv_reward_add.setVisibility(View.VISIBLE);

        if (tempBitmap.size() > 0) {
            tempBitmap.clear();
            adapter.notifyDataSetChanged();
        }
        // The draft is deleted as well, so reopening the screen starts blank.
        CasePrefs.clearAll(this);
    }

    /**
     * 清空对话框提示
     */
    protected void clearDialog() {
        // Asks for confirmation before wiping the form and the draft; cancelling keeps everything.
        new ActionAlertDialog(this)
                .builder()
                .setTitle("提  示！")
                .setMsg("确定要清空数据么？")
                .setNegativeButton("", null)
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
