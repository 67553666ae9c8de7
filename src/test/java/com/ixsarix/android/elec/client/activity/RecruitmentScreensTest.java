/*
 * Covers the recruitment screens against the test server: viewing and following a resume, a resume
 * with an unknown certificate code or none found, sending an interview notice, deleting selected
 * applications, a job's applicant list leading to resumes, the skill picker's result and an empty
 * job search. Each test builds its screen from an intent whose string extras come in key, value
 * pairs. Where the screen reads the server, the test signs in first. Then it checks both the shown
 * text and the rows stored.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

public class RecruitmentScreensTest extends AppTest {

    /**
     * Extras are read two at a time, key then value; an odd count makes extras[i + 1] run past the
     * end and throw ArrayIndexOutOfBoundsException.
     */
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
        // The failure message is the whole page text, so a missing word shows what was there
        // instead.
        assertTrue(Host.texts(page), Host.texts(page).contains("中专"));
        assertEquals("0人关注", text(page, R.id.tv_attention));

        // The first follow raises the count from 0 to 1; a second is refused with a toast, and the
        // count stays.
        click(page, R.id.imgBtn_top);
        assertEquals("1人关注", text(page, R.id.tv_attention));
        click(page, R.id.imgBtn_top);
        assertEquals("已关注过该简历", ShadowToast.getTextOfLatestToast());
        assertEquals("1人关注", text(page, R.id.tv_attention));
    }

    @Test
    public void aCertificateCodeNotInTheDictionaryIsLeftOut() throws Exception {
        // Of the two codes only 404 is in the certificate dictionary, so the page shows its name
        // alone and drops 999.
        server.data.one("resumes", "resumeId", "2").addProperty("certificateType", "404,999");
        legacySignIn("zhangsan", "123456");
        ResumeViewActivity page = open(intent(ResumeViewActivity.class, "resumeId", "2", "userId", "12"), ResumeViewActivity.class);
        assertEquals("刘芳", text(page, R.id.tv_name));
        assertEquals("配电", text(page, R.id.tv_certificateType));
    }

    @Test
    public void aResumeNotFoundIsSaid() throws Exception {
        legacySignIn("zhangsan", "123456");
        // There is no resume 99, so the page toasts and leaves the name empty.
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
        // The notice is stored against resume 2, and that resume is marked with isNotice "1".
        assertEquals("12月20日上午9点到公司面试", Data.text(server.data.one("interview_notices", "resumeId", "2"), "CONTENT"));
        assertEquals("1", Data.text(server.data.one("resumes", "resumeId", "2"), "isNotice"));
    }

    @Test
    public void selectedApplicationsAreDeleted() throws Exception {
        legacySignIn("zhangsan", "123456");
        ApplicationActivity page = open(intent(ApplicationActivity.class, "watchType", "1"), ApplicationActivity.class);
        assertEquals("申请记录", text(page, R.id.tv_topHeadText));
        String shown = Host.texts(page);
        // A row reads name, education and area separated by two spaces, then " / " and the skills.
        assertTrue(shown, shown.contains("王强  中专  杭州市萧山区 / 变配电设备安装、变压器检修") && shown.contains("刘芳") && shown.contains("陈刚"));
        click(page, R.id.deleteSelected);
        assertEquals("请选择要删除的申请记录", ShadowToast.getTextOfLatestToast());

        ListView list = page.contentListView;
        // Checking the first two rows' boxes and deleting leaves only the third applicant in the
        // list and one apply row for cpId 1 on the server.
        list.getChildAt(0).findViewById(R.id.cb_checked).performClick();
        list.getChildAt(1).findViewById(R.id.cb_checked).performClick();
        click(page, R.id.deleteSelected);
        assertEquals("已删除2条申请记录", ShadowToast.getTextOfLatestToast());
        shown = Host.texts(page);
        assertTrue(shown, shown.contains("陈刚") && !shown.contains("王强") && !shown.contains("刘芳"));
        assertEquals(1, server.data.where("applies", "cpId", "1").size());
    }

    @Test
    public void aJobsApplicationsLeadToTheResumes() throws Exception {
        legacySignIn("zhangsan", "123456");
        ApplyRecordActivity page = open(intent(ApplyRecordActivity.class, "jobId", "1", "jobName", "变电运维工", "aPPLY_COUNT", "2"),
                ApplyRecordActivity.class);
        String shown = Host.texts(page);
        // Only job 1's applicants are listed, so the one applicant not on it is absent.
        assertTrue(shown, shown.contains("job_name: 变电运维工") && shown.contains("王强  13900000011")
                && shown.contains("大专  杭州市西湖区  低压维修  2026-12-08") && !shown.contains("陈刚"));
        ListView list = page.itemListView;
        // Position 1 is the second applicant, whose resume id is 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent resume = nextStarted(page);
        assertEquals(ResumeViewActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("2", resume.getStringExtra("resumeId"));
    }

    @Test
    public void aSkillIsChosenFromItsGroup() {
        JobSkillSelectActivity page = open(JobSkillSelectActivity.class);
        ListView line = (ListView) page.findViewById(R.id.hlv_line);
        // The line list holds two skills; tapping the first returns its code 201 and its name with
        // RESULT_OK.
        assertEquals(2, line.getCount());
        line.performItemClick(line.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("201", shadowOf(page).getResultIntent().getStringExtra("code"));
        assertEquals("架空线路施工", shadowOf(page).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void aJobSearchWithNothingFetchedShowsNoResult() throws Exception {
        legacySignIn("zhangsan", "123456");
        JobSearchListActivity page = open(intent(JobSearchListActivity.class, "jobName", "电工", "province", "浙江省", "day", "7",
                "NOTIFICATION_MESSAGE", "已申请"), JobSearchListActivity.class);
        // The NOTIFICATION_MESSAGE extra is shown as a toast when the screen opens.
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
        // With no jobs fetched, the no-result layout shows and jobItems stays empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultlayout).getVisibility());
        assertEquals(0, page.jobItems.size());
    }
}
