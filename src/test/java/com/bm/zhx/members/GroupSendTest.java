/*
 * Tests for group messaging: the history list, deleting and resending a record, choosing
 * recipients by group, member, select-all and search, and sending an article. record() builds one
 * notify whose accounts field is a JSON object embedded as an escaped string, and records() queues
 * a getPatientsNotify reply holding the given records. history() loads members, queues R1 and R2,
 * opens the history screen from my members and checks page 1 and the first card. chooser() builds
 * on history() with a grouped member list. Later requests are picked out by their order with
 * sent(path, n).
 */
package com.bm.zhx.members;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendChooseActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendMsgActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendRecordActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupSendTest extends MembersBase {

    /**
     * Quotes inside accounts are backslash-escaped so the recipient map stays a string value
     * inside the notify JSON. created is a fixed Unix timestamp.
     */
    private static String record(String id, String text, String accounts) {
        return "{\"id\":\"" + id + "\",\"type\":\"text\",\"content\":\"" + text + "\",\"created\":\"1557100800\",\"accounts\":\"" + accounts.replace("\"", "\\\"") + "\"}";
    }

    /**
     * Called with no records, it is used for the empty-page case below.
     */
    private static void records(String... records) {
        api.reply("POST", "tool/getPatientsNotify", "{\"code\":0,\"notifies\":[" + join(records) + "]}");
    }

    private static final String R1 = record("r1", "按时服药", "{\"a1\":\"张三\",\"a2\":\"李四\"}");
    private static final String R2 = record("r2", "记得复诊", "{\"a3\":\"王五\"}");

    private Activity history() throws Exception {
        members();
        records(R1, R2);
        click(myMembers(), R.id.ll_group_send);
        Activity screen = next();
        assertEquals(GroupSendRecordActivity.class, screen.getClass());
        assertEquals("1", sent("tool/getPatientsNotify").form.get("page"));
        // The expected texts follow screen order. The count 2 comes from the two entries in R1's
        // accounts.
        shows(screen, "[返回, 群发消息, 发送给, 2, 位会员, 按时服药");
        return screen;
    }

    @Test
    public void historyLoadsMoreAndComingBackShowsNoRepeats() throws Exception {
        Activity screen = history();
        records(record("r3", "注意保暖", "{\"a1\":\"张三\"}"));
        // Pulling up asks for page 2 and appends r3, which gives 3 rows.
        pull(screen, true);
        assertEquals("2", sent("tool/getPatientsNotify", 2).form.get("page"));
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        assertEquals(3, list.getCount());
        records(R1, R2);
        // Coming back reloads page 1 and replaces the rows rather than appending them, so the
        // repeated R1 and R2 give 2 rows, not 4.
        comeBack(screen);
        assertEquals("1", sent("tool/getPatientsNotify", 3).form.get("page"));
        assertEquals(2, list.getCount());
    }

    @Test
    public void deleteRecord() throws Exception {
        Activity screen = history();
        api.reply("DELETE", "tool/patientsNotify/r1", "{\"code\":0,\"msg\":\"删除成功\"}");
        // The more icon beside a record opens a confirmation. The delete request carries the
        // record id in its path, and the list drops to R2 alone.
        clickNear(screen, "按时服药", R.id.iv_more);
        confirm();
        sent("tool/patientsNotify/r1");
        assertEquals("删除成功", toast());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_list)).getCount());
        shows(screen, "[返回, 群发消息, 发送给, 1, 位会员, 记得复诊");
    }

    @Test
    public void sendAgainToRecordRecipients() throws Exception {
        Activity screen = history();
        clickNear(screen, "按时服药", R.id.tv_send);
        Activity send = next();
        assertEquals(GroupSendMsgActivity.class, send.getClass());
        // Resending passes the record's accounts JSON unchanged as memberJson, and the names are
        // shown joined with 、.
        assertEquals("{\"a1\":\"张三\",\"a2\":\"李四\"}", send.getIntent().getStringExtra("memberJson"));
        shows(send, "发送给, 2, 位会员, 张三、李四");
    }

    private Activity chooser() throws Exception {
        Activity screen = history();
        // Group id "0" (no_group) is listed as 未分组. The group with an empty id (no_service) is
        // listed as 普通会员.
        members(group("g1", "哮喘", patient("1", "张三", "g1"), patient("2", "李四", "g1")),
                group("0", "no_group", patient("3", "王五", "0")), group("", "no_service", patient("4", "钱七", "")));
        click(screen, R.id.btn_add_group_send);
        Activity chooser = next();
        assertEquals(GroupSendChooseActivity.class, chooser.getClass());
        // This is the second allPatients request; history() made the first.
        sent("contactsManage/allPatients", 2);
        return chooser;
    }

    /**
     * Opens search, types the name, ticks the matching row only when tick is set, then closes
     * search.
     */
    private static void search(Activity chooser, String name, boolean tick) {
        click(chooser, R.id.rl_group_send_choose_search_box);
        type(chooser, R.id.et_group_send_choose_search, name);
        if (tick) {
            clickNear(chooser, name, R.id.iv_group_selet);
        }
        click(chooser, R.id.tv_group_send_choose_search_cancel);
    }

    @Test
    public void chooseRecipientsByGroupMemberAllAndSearch() throws Exception {
        Activity chooser = chooser();
        // After select-all, 普通会员 still counts 0/1. The test then unticks 哮喘, expands 普通会员 and
        // ticks its member, and ticks one 哮喘 member through search. That leaves patients 1, 3 and
        // 4, posted under keys a1, a3 and a4.
        click(chooser, R.id.ll_all_select);
        shows(chooser, "[返回, 群发消息, 搜索, 哮喘, 2/2, 未分组, 1/1, 普通会员, 0/1");
        clickNear(chooser, "哮喘", R.id.iv_group_selet);
        clickRow((ExpandableListView) chooser.findViewById(R.id.lv_custom_group), "普通会员");
        clickNear(chooser, "钱七", R.id.iv_group_selet);
        search(chooser, "张", true);
        shows(chooser, "哮喘, 1/2, 未分组, 1/1, 普通会员, 1/1, 钱七");
        click(chooser, R.id.tv_next);
        Activity send = next();
        assertTrue(chooser.isFinishing());
        assertEquals(GroupSendMsgActivity.class, send.getClass());
        assertEquals("{a1=张三, a3=王五, a4=钱七}", map(send.getIntent().getStringExtra("memberJson")));
        shows(send, "3, 位会员");
    }

    @Test
    public void laterSearchLeavesEarlierTicksAlone() throws Exception {
        Activity chooser = chooser();
        // A tick made through search is undone in the group list. A later search that ticks
        // nothing leaves the count at 0/2, so next is refused for having no recipients.
        search(chooser, "张", true);
        shows(chooser, "哮喘, 1/2");
        clickRow((ExpandableListView) chooser.findViewById(R.id.lv_custom_group), "哮喘");
        clickNear(chooser, "张三", R.id.iv_group_selet);
        shows(chooser, "哮喘, 0/2");
        search(chooser, "李", false);
        shows(chooser, "哮喘, 0/2");
        click(chooser, R.id.tv_next);
        assertEquals("请选择发送人", toast());
    }

    @Test
    public void sendArticleToChosenMembers() throws Exception {
        members(group("g1", "哮喘", patient("1", "张三", "g1"), patient("2", "李四", "g1")));
        api.reply("POST", "articles/myArticles", "{\"code\":0,\"articles\":[{\"id\":\"9\",\"title\":\"哮喘防治\",\"link\":\"http://h5/a/9\"}]}");
        Activity home = home();
        // The article path starts from the home menu tile and goes through the article list and
        // article page to the chooser.
        clickRow((AdapterView<?>) home.findViewById(R.id.gv_homepage_menu_list), "我的科普");
        Activity articles = next();
        shows(articles, "哮喘防治");
        clickRow((AdapterView<?>) articles.findViewById(R.id.lv_list), "哮喘防治");
        Activity article = next();
        click(article, R.id.btn_send);
        Activity chooser = next();
        sent("contactsManage/allPatients");
        clickNear(chooser, "哮喘", R.id.iv_group_selet);
        api.reply("POST", "tool/sendPatientsNotify", "{\"code\":0,\"msg\":\"发送成功\"}");
        click(chooser, R.id.tv_next);
        ApiStandIn.Request request = sent("tool/sendPatientsNotify");
        assertEquals("popularArticle", request.form.get("type"));
        // An article is sent as type popularArticle, with its id, link and title as JSON content,
        // to every member of the ticked group.
        assertEquals("{id=9, link=http://h5/a/9, title=哮喘防治}", map(request.form.get("content")));
        assertEquals("{a1=张三, a2=李四}", map(request.form.get("accounts")));
        assertEquals("发送成功", toast());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void emptyPagesEndTheListOrShowTheHint() throws Exception {
        Activity screen = history();
        // With the empty reply in place, page 2 shows the no-more-data toast and the next pull
        // still asks for page 2. Pulling down asks for page 1, empties the list and shows the
        // no-records hint.
        records();
        pull(screen, true);
        assertEquals("2", sent("tool/getPatientsNotify", 2).form.get("page"));
        assertEquals("没有更多数据了！", toast());
        pull(screen, true);
        assertEquals("2", sent("tool/getPatientsNotify", 3).form.get("page"));
        pull(screen, false);
        assertEquals("1", sent("tool/getPatientsNotify", 4).form.get("page"));
        shows(screen, "暂无群发记录");
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_list)).getCount());
    }
}
