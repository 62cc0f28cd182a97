/*
 * Shows a group's current notice read-only and offers an edit action. The notice is read again
 * from the group's "GroupNotice" custom bytes on every onResume, so returning from the editor
 * shows the latest stored text. Editing starts GroupNoticeEditActivity for a result, and a
 * successful publish there closes this screen as well.
 */
package com.garlafen.im.ui.groupNotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMGroupManager;
import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 群公告详情
 */
public class GroupNoticeInfoActivity extends BaseActivity {

    private static final String GROUP_ID = "groupId";

    /**
     * Request code that onActivityResult matches to recognise the editor's result.
     */
    private static final int REQUEST_CODE = 1;


    public static void launch(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupNoticeInfoActivity.class).putExtra(GROUP_ID, groupId));
    }

    private String groupId;

    private TextView tvInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the editor; only tvInfo is made visible below.
        setContentView(R.layout.im_activity_group_notice);
        groupId = getIntent().getStringExtra(GROUP_ID);
        setTitle(R.string.im_group_notice);
        TextView tvAction = findViewById(R.id.tvAction);
        tvAction.setText(R.string.im_edit);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupNoticeEditActivity.launch(GroupNoticeInfoActivity.this, groupId, REQUEST_CODE);
            }
        });
        tvInfo = findViewById(R.id.tvInfo);
        tvInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the editor request closes this screen. After a cancelled edit the
        // screen stays open, and onResume refreshes the text.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            byte[] notice = TIMGroupManager.getInstance().queryGroupInfo(getIntent().getStringExtra(GROUP_ID)).getCustom().get("GroupNotice");
            // 群组尚未设置公告时为空
            if (notice != null) {
                // When no notice is stored, any text already in tvInfo is left as it is.
                tvInfo.setText(new String(notice, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
