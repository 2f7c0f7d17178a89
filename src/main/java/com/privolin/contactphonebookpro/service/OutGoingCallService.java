/*
 * Shows a full-screen overlay over the lock screen during an outgoing call, with the dialed number
 * or its contact name and mute, speaker and end-call controls. Each start reads the "num" and
 * "check" extras. The first start builds window parameters, inflates the layout, attaches it and
 * disables the standard keyguard, while later starts only refresh the text. Pressing the end
 * button ends the call and restarts the service with "check" set, which turns the overlay into a
 * blinking red "Ending ..." state. Destroying the service removes the overlay and re-enables the
 * keyguard.
 */
package com.privolin.contactphonebookpro.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolin.contactphonebookpro.R;
import com.privolin.contactphonebookpro.broadcast.OutgoingCallReceiver;
import com.privolin.contactphonebookpro.contact.ReadContact;
import com.privolin.contactphonebookpro.object.RowContact;
import com.privolin.contactphonebookpro.others.CallUtil;
import com.privolin.contactphonebookpro.others.CheckBoxNormalIos;
import com.privolin.contactphonebookpro.others.LockscreenUtil;

public class OutGoingCallService extends Service implements View.OnClickListener {

    public static final String TAG = "InCommingCallService";

    /**
     * Set to this on every start command and returned by getInstance; null until the service has
     * been started once.
     */
    private static OutGoingCallService mLockscreenViewService = null;
    private WindowManager mWindowManager = null;
    private LayoutParams mParams = null;

    private LayoutInflater mInflater = null;
    private View mLockscreenView = null;
    private static Context mContext = null;
    /**
     * Last start id seen, passed to stopSelf in onDestroy.
     */
    private int mServiceStartId = 0;

    private String phoneState = "";

    private boolean checked = false;

    public static OutGoingCallService getInstance() {
        return mLockscreenViewService;
    }

    // Audio
    private AudioManager audioManager;

    // Khai báo biến cho các view trên màn hình.
    private TextView txtName;
    private TextView txvLayoutOutgoingcallTypephone;
    private ImageView btnLayoutOutgoingcallDeceline;
    private CheckBoxNormalIos imvLayoutOutgoingcallMute;
    private Button imvLayoutOutgoingcallKeypad;
    private Button imvLayoutOutgoingcallAddcall;
    private Button imvLayoutOutgoingcallFacetime;
    private Button imvLayoutOutgoingcallContacts;
    private CheckBoxNormalIos imvLayoutOutgoingcallSpeaker;
    private TextView txvCommingsoon;

    private OutgoingCallReceiver broadcast;

    /**
     * Keeps the last dialed number, because a start without a "num" extra leaves it unchanged.
     */
    private String number = null;
    private boolean checkMute = false;
    private boolean checkContact = false;
    /**
     * True when the start intent asked for the ending state, which makes onStartCommand blink the
     * name and hide the end button.
     */
    private boolean checkEnd = false;

    private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only the speaker box is routed here; the mute box gets its own listener in
            // settingWidgetId.
            if (buttonView == imvLayoutOutgoingcallSpeaker) {
                CallUtil.setCallSpeaker(mContext, isChecked);
            }

        }
    };

    // Set OnClick cho các thành phần trên màn hình.
    private CountDownTimer count = null;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // cancel đếm giờ
            if (count != null) {
                // cancel does not run onFinish, so it is called by hand to hide the notice and
                // null the field before the new timer replaces it.
                count.cancel();
                count.onFinish();
            }
            // tạo một đối tượng đến giờ mới.
            // Khi nào hết 3 giây sẽ giấu cái điều kiện soan text " Comming Soon" , click ảnh nào thì nó sẽ hiện lên cái đó trong 3 giây.
            count = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {

                    // Điều kiện là trong 3' này cái textView thông báo này luôn luôn hiển thị.
                    txvCommingsoon.setVisibility(View.VISIBLE);
                }

                public void onFinish() {
                    // set nó ẩn đi.
                    txvCommingsoon.setVisibility(View.GONE);
                    // set lại giờ
                    count = null;
                }
            }.start();

            // check các ID của view click vào.
            if (v == imvLayoutOutgoingcallKeypad) {

            } else if (v == imvLayoutOutgoingcallAddcall) {

            } else if (v == imvLayoutOutgoingcallFacetime) {

            } else if (v == imvLayoutOutgoingcallContacts) {

            }

        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    public void onCreate() {
        super.onCreate();


    }

    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent and no call to show.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        checked = true;
        // Overwrites the number only when the extra is present, so the restart from onClick keeps
        // the earlier number.
        if (intent.getStringExtra("num") != null) {
            number = intent.getStringExtra("num");
        }
        checkEnd = intent.getBooleanExtra("check", false);
        // mContext must be set before initState, initView and the keyguard calls, which all read
        // it.
        mContext = this;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mLockscreenViewService = this;
        mServiceStartId = startId;

        // A null window manager means no overlay is attached, either on the first start or after
        // onDestroy cleared it; otherwise the existing overlay only has its text refreshed.
        if (mWindowManager == null) {

            initState();
            initView();
            attachView();

            // The standard keyguard stays off while the overlay is shown; onDestroy turns it back
            // on.
            LockscreenUtil.initKeyguardService(mContext);
            LockscreenUtil.setStandardKeyguardState(false);
        } else {
            setupData();
        }

        mLockscreenView.setVisibility(View.VISIBLE);

        // Runs after setupData, so "Ending ..." replaces the "Calling" label that setupData just
        // wrote.
        if (checkEnd) {
            // Alpha fades from 0 to 1 in 70 ms after a 20 ms offset, reversing forever, so the
            // name blinks until the view is removed.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(70);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            txtName.startAnimation(anim);
            txtName.setTextColor(Color.RED);
            // Hiding the end button stops a second end-call press during the ending state.
            btnLayoutOutgoingcallDeceline.setVisibility(View.INVISIBLE);
            txvLayoutOutgoingcallTypephone.setText("Ending ...");
        }

        // The default return asks for a sticky restart, which is why a null intent is handled
        // above.
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();

        // The null checks stop a second removeView when the overlay was never attached or is
        // already gone.
        if (mWindowManager != null && mLockscreenView != null) {

            mWindowManager.removeView(mLockscreenView);

            mLockscreenView = null;
            mWindowManager = null;

            stopSelf(mServiceStartId);

            LockscreenUtil.setStandardKeyguardState(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initState() {

        // Full-screen phone-type window drawn over other apps and the lock screen; not focusable,
        // so key events go to the windows beneath it.
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE |
                        LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Setting the window manager here is what makes later starts take the refresh branch in
        // onStartCommand.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
        }
    }

    @SuppressLint("InflateParams")
    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        if (mLockscreenView == null) {

            // Inflated with no parent because its layout params come from the window manager when
            // it is added.
            mLockscreenView = mInflater.inflate(R.layout.layout_outgoingcall, null);
            settingWidgetId();
        }
    }

    private void attachView() {

        // On the first start initState and initView have set all three, so the overlay is added
        // and filled with the call details.
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {

            mWindowManager.addView(mLockscreenView, mParams);

            settingWidgetId();
            setupData();
        }
    }

    // Chức năng ánh xạ trong file layout_outgoingcall.xml
    private void settingWidgetId() {
        txtName = mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        txvLayoutOutgoingcallTypephone = mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_typephone);

        txvCommingsoon = mLockscreenView.findViewById(R.id.txv_commingsoon);

        btnLayoutOutgoingcallDeceline = mLockscreenView.findViewById(R.id.btn_layout_outgoingcall_deceline);

        imvLayoutOutgoingcallMute = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_mute);

        imvLayoutOutgoingcallKeypad = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_keypad);
        imvLayoutOutgoingcallAddcall = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_addcall);
        imvLayoutOutgoingcallFacetime = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_facetime);
        imvLayoutOutgoingcallContacts = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_contacts);
        imvLayoutOutgoingcallSpeaker = mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_speaker);

        // set OnClick
        btnLayoutOutgoingcallDeceline.setOnClickListener(this);

        imvLayoutOutgoingcallKeypad.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallAddcall.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallFacetime.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallContacts.setOnClickListener(onClickListener);
        // Có 2 cái checkbox, speaker & mute 
        imvLayoutOutgoingcallSpeaker.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Checked mutes the microphone; unchecked unmutes it.
        imvLayoutOutgoingcallMute.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unmuting also puts the audio manager back in MODE_IN_CALL; muting changes only
                // the microphone.
                if (!isChecked) {
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMicrophoneMute(true);
                }

            }
        });
    }

    /**
     * Looks the number up through ReadContact and shows the contact name when one is found,
     * otherwise the raw number. The type label always ends as "Calling", because the last
     * statement overwrites the "Mobile" or "unknown" value set before it.
     */
    public void setupData() {
        // Nếu thuộc tính number (là cái số điện thoại) không rỗng
        if (!number.equalsIgnoreCase("")) {
            ReadContact readContact = new ReadContact(mContext);
            RowContact callDetail = readContact.getRowContact(number);
            // Nếu kết quả của hàm trên là != null (tức là có cái điện thoại này)
            // set cho cái textview tên là tên số này trong danh bạ
            if (callDetail != null) {
                // A contact row with a null name is shown like an unknown number.
                if (callDetail.getName() != null) {
                    txtName.setText(callDetail.getName());
                    txvLayoutOutgoingcallTypephone.setText("Mobile");
                } else {
                    txtName.setText(number);
                    txvLayoutOutgoingcallTypephone.setText("unknown");
                }
            } else {
                txtName.setText(number);
                txvLayoutOutgoingcallTypephone.setText("unknown");
            }


            // set textview type là calling 
            txvLayoutOutgoingcallTypephone.setText("Calling");
        }
    }


    @Override
    public void onClick(View v) {

        // The restart intent carries no "num" extra, so the previous number is kept. Its
        // "check" extra shows the ending state.
        if (v == btnLayoutOutgoingcallDeceline) {
            checked = false;
            // The call is ended first, then the service restarts. Since the overlay is still
            // attached, onStartCommand refreshes the text and applies the ending state.
            CallUtil.endCall(mContext);
            Intent startLockscreenIntent = new Intent(mContext, OutGoingCallService.class);
            startLockscreenIntent.putExtra("check", true);
            mContext.startService(startLockscreenIntent);
        }

    }

}
