/*
 * Lets the user edit and publish a group's notice, stored as UTF-8 bytes under the "GroupNotice"
 * key of the group's custom info. onCreate loads any stored notice into the editor. The publish
 * action writes the edited text back with modifyGroupInfo, and only after that succeeds does it
 * send a chat text announcing the notice. When the chat send also succeeds, the screen returns
 * RESULT_OK to the caller that started it through launch. onResume focuses the editor and raises
 * the keyboard.
 */
package com.garlafen.im.ui.groupNotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;
import com.garlafen.im.utils.KeyBoardUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑并发布群公告
 */
public class GroupNoticeEditActivity extends BaseActivity {

    /**
     * Intent extra key that carries the group id from launch to onCreate and to the publish
     * handler.
     */
    private static final String GROUP_ID = "groupId";

    /**
     * Starts this screen for a result, so the caller can tell from requestCode and RESULT_OK that
     * publishing completed.
     */
    public static void launch(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GroupNoticeEditActivity.class).putExtra(GROUP_ID, groupId), requestCode);
    }

    private EditText etInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_notice);
        setTitle(R.string.im_group_notice);
        TextView tvAction = findViewById(R.id.tvAction);
        tvAction.setText(R.string.im_publish);
        // The listener reads etInfo, which is assigned further down in onCreate; this works
        // because the listener only runs on a click, after onCreate has finished.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(getIntent().getStringExtra(GROUP_ID));
                try {
                    Map<String, byte[]> info = new HashMap<>();
                    // The whole editor text replaces the stored notice; an empty editor stores an
                    // empty byte array under the key.
                    info.put("GroupNotice", etInfo.getText().toString().getBytes("utf-8"));
                    param.setCustomInfo(info);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // On failure the SDK's description is toasted and the screen stays open with the
                // text intact, so the user can publish again.
                TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }

                    @Override
                    public void onSuccess() {
                        // For example, the notice "Meeting at 3" is sent as the notice title
                        // string, a newline, and then "@all Meeting at 3".
                        GroupChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(getString(R.string.im_group_notice) + "\n" + "@all " + etInfo.getText().toString()), false, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                // The info screen finishes itself when it receives this RESULT_OK,
                                // so both screens close together.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                // At this point the notice is already stored but no result is set,
                                // so the screen stays open.
                                ToastUtil.toastShortMessage(errMsg);
                            }
                        });

                    }
                });
            }
        });
        etInfo = findViewById(R.id.etInfo);
        // The layout is shared with the info screen, which shows a TextView instead, so the editor
        // has to be made visible here.
        etInfo.setVisibility(View.VISIBLE);
        try {
            // Reads the group's custom info for this id and returns it directly; the publish
            // handler writes to the same key.
            byte[] notice = TIMGroupManager.getInstance().queryGroupInfo(getIntent().getStringExtra(GROUP_ID)).getCustom().get("GroupNotice");
            // 群组尚未设置公告时为空
            if (notice != null) {
                etInfo.setText(new String(notice, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        etInfo.setFocusable(true);
        etInfo.requestFocus();
        // The keyboard request is posted to the editor's queue with a 200 ms delay, so it runs
        // after the focus request above.
        etInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showKeyboard(GroupNoticeEditActivity.this);
            }
        }, 200);
    }
}
