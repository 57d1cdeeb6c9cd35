/*
 * Tests the stop and clinic notice screens: listing stop notices (tab 0) and clinic sessions (tab
 * 1), cancelling either kind, publishing a stop notice through date pickers, and publishing one
 * clinic slot in a chosen week. Each test starts from notices(), which queues both list replies
 * before the screen opens from home. Expected dates are built from the current calendar, so picker
 * positions map to concrete strings.
 */
package com.bm.zhx.service;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.service_setting.MenZhenSettingActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.PublishMenZhenActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.PublishTingZhenActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.TingChuZhenActivity;
import com.bm.zhx.fragmet.homepage.ting_chu_zhen.MenZhenFragment;
import com.bm.zhx.fragmet.homepage.ting_chu_zhen.TingZhenFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoticesTest extends ServiceTest {

    /**
     * c1 spans three days and is still open. c2 is a single day and already cancelled, so it shows
     * the "当日" wording and has its cancel button hidden.
     */
    static final String CLOSURES = "{\"code\":0,\"closures\":[{\"id\":\"c1\",\"date_start\":\"2030-05-06\",\"date_end\":\"2030-05-08\","
            + "\"note\":\"外出开会\",\"created\":\"2030-05-01\",\"is_cancel\":0},{\"id\":\"c2\",\"date_start\":\"2030-06-01\","
            + "\"date_end\":\"2030-06-01\",\"note\":\"休息\",\"created\":\"2030-05-20\",\"is_cancel\":1}]}";
    /**
     * The first session, day 1 and time 1, shows "周一 上午"; it has no note, so "未填写" shows, and it
     * has 3 places left, so "可约" shows. The second, day 2 and time 3, shows "周二 晚上" with its note,
     * and its is_cancel "1" shows "停诊".
     */
    static final String SESSIONS = "{\"code\":0,\"appionts\":[{\"appoint_date\":\"2030-05-06\",\"appoint_day\":\"1\",\"appoint_time\":\"1\","
            + "\"hospital\":\"协和医院\",\"appoint_count\":10,\"is_cancel\":\"0\",\"address\":\"东单\",\"remain_count\":3},"
            + "{\"appoint_date\":\"2030-05-07\",\"appoint_day\":\"2\",\"appoint_time\":\"3\",\"hospital\":\"协和医院\","
            + "\"appoint_note\":\"夜诊\",\"appoint_count\":5,\"is_cancel\":\"1\",\"address\":\"东单\"}]}";

    /**
     * Gives the yyyy-MM-dd form the screens send and show, e.g. 2030-05-06.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** Home, then 停出诊: the stop notices (tab 0). */
    static Activity notices() throws Exception {
        // The sessions reply is queued now although it is only sent once tab 1 is chosen.
        api.reply("POST", "appoint/appointClosures", CLOSURES);
        api.reply("POST", "appoint/appointRecords", SESSIONS);
        Activity home = home();
        click(home, R.id.ll_homepage_ting_chu_zhen);
        Activity notices = next();
        assertEquals(TingChuZhenActivity.class, notices.getClass());
        frame();
        sent("appoint/appointClosures");
        return notices;
    }

    /**
     * Reads a laid-out child of the fragment's list, so row must be on screen.
     */
    static View button(Activity notices, Class<?> tab, int row, int id) {
        return ((android.view.ViewGroup) of(fragment(notices, tab), R.id.lv_list)).getChildAt(row).findViewById(id);
    }

    @Test
    public void stopNoticesListedAndOneCancelled() throws Exception {
        Activity notices = notices();
        has(notices, R.id.tv_public_titleBar_title, "停/出诊通知");
        shows(notices, "停诊时间：2030-05-06 至 2030-05-08");
        shows(notices, "停诊时间：2030-06-01当日");
        shows(notices, "停诊备注：外出开会");
        // Row 1 is the already cancelled c2.
        assertEquals(View.INVISIBLE, button(notices, TingZhenFragment.class, 1, R.id.btn_item_ting_zhen_cancel).getVisibility());
        api.reply("POST", "appoint/cancelAppointClosure/c1", OK);
        // The count is taken before the click, so the wait below only passes on a reload after the
        // cancel succeeds.
        int loads = api.count("appoint/appointClosures");
        button(notices, TingZhenFragment.class, 0, R.id.btn_item_ting_zhen_cancel).performClick();
        assertEquals("是否取消停诊？", hint().tvMessage.getText().toString());
        confirm(null);
        sent("appoint/cancelAppointClosure/c1");
        assertEquals("取消成功", toast());
        waitFor(() -> api.count("appoint/appointClosures") > loads);
    }

    @Test
    public void stopNoticePublished() throws Exception {
        Activity notices = notices();
        click(notices, R.id.btn_ting_chu_zhen_publish);
        Activity publish = next();
        assertEquals(PublishTingZhenActivity.class, publish.getClass());
        click(publish, R.id.ll_publish_ting_zhen_startDate);
        // The test expects pick(0, 0, 0) to give today's date and pick(1, 0, 2) to give January 3
        // of next year; the expected strings below are built that way.
        pick(0, 0, 0);
        click(publish, R.id.ll_publish_ting_zhen_endDate);
        pick(1, 0, 2);
        String start = DAY.format(new Date());
        String end = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-03";
        has(publish, R.id.tv_publish_ting_zhen_startDate, start);
        has(publish, R.id.tv_publish_ting_zhen_endDate, end);
        api.reply("POST", "appoint/setAppointClosure", OK);
        click(publish, R.id.btn_publish_ting_zhen_submit);
        // With the note box empty, the note is a template filled with both dates; the map prints
        // date_start, date_end, note in that order.
        assertEquals("{date_start=" + start + ", date_end=" + end + ", note=会员朋友，我于" + start + "至" + end
                + "停诊，请大家合理安排就诊时间，谢谢！}", sent("appoint/setAppointClosure").form.toString());
        assertEquals("发布成功", toast());
        int loads = api.count("appoint/appointClosures");
        // The list reloads only once the publish screen's result is handed back.
        back(publish, notices);
        waitFor(() -> api.count("appoint/appointClosures") > loads);
    }

    @Test
    public void clinicSessionsListedAndOneCancelledByAStopNotice() throws Exception {
        Activity notices = notices();
        click(notices, R.id.rb_ting_chu_zhen_1);
        frame();
        sent("appoint/appointRecords");
        // On tab 1 the publish button reads "发布门诊时间".
        has(notices, R.id.btn_ting_chu_zhen_publish, "发布门诊时间");
        shows(notices, "2030-05-06 周一 上午");
        shows(notices, "可约");
        shows(notices, "门诊备注：未填写");
        shows(notices, "2030-05-07 周二 晚上");
        shows(notices, "门诊备注：夜诊");
        assertTrue(texts(notices).contains("停诊"));
        // Cancelling a session asks first, then opens the stop-notice publisher with both dates
        // set to that session's day; a single day gives the "当日" note.
        button(notices, MenZhenFragment.class, 0, R.id.btn_item_men_zhen_cancel).performClick();
        assertEquals("取消门诊将会通知该时间内已经预约的会员，确认取消？", hint().tvMessage.getText().toString());
        confirm(null);
        Activity publish = next();
        has(publish, R.id.tv_publish_ting_zhen_startDate, "2030-05-06");
        has(publish, R.id.tv_publish_ting_zhen_endDate, "2030-05-06");
        api.reply("POST", "appoint/setAppointClosure", OK);
        click(publish, R.id.btn_publish_ting_zhen_submit);
        assertEquals("会员朋友，我于2030-05-06当日停诊，请大家合理安排就诊时间，谢谢！", sent("appoint/setAppointClosure").form.get("note"));
        int loads = api.count("appoint/appointRecords");
        back(publish, notices);
        waitFor(() -> api.count("appoint/appointRecords") > loads);
    }

    @Test
    public void clinicSessionsPublishedForAChosenWeek() throws Exception {
        Activity notices = notices();
        click(notices, R.id.rb_ting_chu_zhen_1);
        api.reply("POST", "appoint/appointTemporaries", "{\"code\":0,\"temporaries\":[]}");
        click(notices, R.id.btn_ting_chu_zhen_publish);
        Activity week = next();
        assertEquals(PublishMenZhenActivity.class, week.getClass());
        Calendar day = Calendar.getInstance();
        // Moves to Monday of the current week, the day the first temporaries request starts from.
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        assertEquals(DAY.format(day.getTime()), sent("appoint/appointTemporaries").form.get("date_start"));
        // +7 gives next Monday, then +1 Tuesday, +1 Wednesday, and +4 Sunday, the end of the week
        // picked below.
        day.add(Calendar.DATE, 7);
        String mon = DAY.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String tue = DAY.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String wed = DAY.format(day.getTime());
        day.add(Calendar.DATE, 4);
        // Next Monday gets an open session and next Tuesday is closed.
        api.reply("POST", "appoint/appointTemporaries", "{\"code\":0,\"temporaries\":[{\"id\":\"p1\",\"appoint_date\":\"" + mon
                + "\",\"appoint_day\":\"1\",\"appoint_time\":\"1\"},{\"appoint_date\":\"" + tue + "\",\"is_closed\":\"1\"}]}");
        click(week, R.id.ll_publish_men_zhen_date);
        // Row 1 of the week picker is next week, so the header reads "Monday 至 Sunday" and the
        // grid reloads from next Monday.
        pick(1);
        has(week, R.id.tv_publish_men_zhen_date, mon + " 至 " + DAY.format(day.getTime()));
        waitFor(() -> mon.equals(api.last("appoint/appointTemporaries").form.get("date_start")));
        View grid = week.findViewById(R.id.gv_publish_men_zhen_date_list);
        // row() builds the cell through the adapter rather than the laid-out grid; the wait covers
        // the reply arriving later.
        waitFor(() -> row(grid, 0, R.id.ll_item_men_zhen_date_week_chuZhen).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(grid, 3, R.id.ll_item_men_zhen_date_week_tingZhen).getVisibility());
        // The assertions trace three cells a day: cell 0 is Monday morning, cell 3 Tuesday
        // (closed, so it only toasts), and cell 7 Wednesday afternoon, sent as appoint_time 2.
        tap(grid, 3);
        assertEquals("该时间正在停诊中，请先取消停诊！", toast());
        tap(grid, 7);
        Activity slot = next();
        assertEquals(MenZhenSettingActivity.class, slot.getClass());
        shows(slot, wed + " 周三 下午");
        click(slot, R.id.ll_service_men_zhen_setting_count);
        // Row 4 of the count wheel gives appoint_count 4.
        pick(4);
        chooseHospital(slot);
        type(slot, R.id.et_service_men_zhen_setting_note, "加号");
        api.reply("POST", "appoint/setAppointTemporary", OK);
        click(slot, R.id.btn_service_men_zhen_setting_submit);
        assertEquals("{appoint_date=" + wed + ", appoint_time=2, appoint_count=4, appoint_note=加号, hospitals_id=h2}",
                sent("appoint/setAppointTemporary").form.toString());
        assertEquals("发布成功", toast());
        assertTrue(slot.isFinishing());
    }

    @Test
    public void stopDatesMustBeChosenInOrder() throws Exception {
        Activity notices = notices();
        click(notices, R.id.btn_ting_chu_zhen_publish);
        Activity publish = next();
        // The end date cannot be picked before a start date, and submitting without one gives the
        // same toast.
        click(publish, R.id.ll_publish_ting_zhen_endDate);
        assertEquals("请选择停诊开始日期", toast());
        click(publish, R.id.btn_publish_ting_zhen_submit);
        assertEquals("请选择停诊开始日期", toast());
        click(publish, R.id.ll_publish_ting_zhen_startDate);
        pick(1, 0, 2);
        click(publish, R.id.ll_publish_ting_zhen_endDate);
        // Today's date comes before the start of January 3 next year, so it is refused and no end
        // date is kept, as the next submit shows.
        pick(0, 0, 0);
        assertEquals("请选择合理的结束时间", toast());
        click(publish, R.id.btn_publish_ting_zhen_submit);
        assertEquals("请选择停诊结束日期", toast());
        click(publish, R.id.ll_publish_ting_zhen_endDate);
        pick(1, 0, 2);
        String day = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-03";
        // Once start and end are the same day, the note box's hint shows the single-day template.
        assertEquals("会员朋友，我于" + day + "当日停诊，请大家合理安排就诊时间，谢谢！", ((android.widget.TextView) publish.findViewById(R.id.et_publish_ting_zhen_note)).getHint());
        type(publish, R.id.et_publish_ting_zhen_note, "外出学习");
        api.reply("POST", "appoint/setAppointClosure", OK);
        click(publish, R.id.btn_publish_ting_zhen_submit);
        // A typed note replaces the template in the sent form.
        assertEquals("{date_start=" + day + ", date_end=" + day + ", note=外出学习}", sent("appoint/setAppointClosure").form.toString());
    }
}
