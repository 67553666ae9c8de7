package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

public class RecruitmentScreensTest extends AppTest {

    private static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void aResumeIsShownAndFollowed() throws Exception {
        legacySignIn("zhangsan", "123456");
        ResumeViewActivity page = open(intent(ResumeViewActivity.class, "resumeId", "1", "userId", "11", "inType",
                "FindFireManActivity"), ResumeViewActivity.class);
        assertEquals("王强", text(page, R.id.tv_name));
        assertEquals("变配电设备安装、变压器检修", text(page, R.id.tv_skill));
        assertEquals("安装、高压运行维护作业", text(page, R.id.tv_certificateType));
        assertTrue(Host.texts(page), Host.texts(page).contains("中专"));
        assertEquals("0人关注", text(page, R.id.tv_attention));

        click(page, R.id.imgBtn_top);
        assertEquals("1人关注", text(page, R.id.tv_attention));
        click(page, R.id.imgBtn_top);
        assertEquals("已关注过该简历", ShadowToast.getTextOfLatestToast());
        assertEquals("1人关注", text(page, R.id.tv_attention));
    }

    @Test
    public void aResumeNotFoundIsSaid() throws Exception {
        legacySignIn("zhangsan", "123456");
        ResumeViewActivity page = open(intent(ResumeViewActivity.class, "resumeId", "99"), ResumeViewActivity.class);
        assertEquals("简历不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.tv_name));
    }

    @Test
    public void anInterviewNoticeIsStored() throws Exception {
        legacySignIn("zhangsan", "123456");
        InterviewNotifyActivity page = open(intent(InterviewNotifyActivity.class, "resumeId", "2", "userId", "12"),
                InterviewNotifyActivity.class);
        click(page, R.id.btn_submit);
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        type(page, R.id.et_notifyContent, "12月20日上午9点到公司面试");
        click(page, R.id.btn_submit);
        assertTrue(page.isFinishing());
        assertEquals("12月20日上午9点到公司面试", Data.text(server.data.one("interview_notices", "resumeId", "2"), "CONTENT"));
        assertEquals("1", Data.text(server.data.one("resumes", "resumeId", "2"), "isNotice"));
    }
}
