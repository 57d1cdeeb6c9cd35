/*
 * Drives the doctor's article screens end to end under Robolectric. Each server reply is queued
 * with api.reply before the tap that sends its request. Each test then checks the form that was
 * sent and the text or toast that shows. The helpers build article JSON, open the doctor's own
 * list from the home menu, and open a patient chat whose socket service is started by hand, so
 * that articles picked from the chat show up as sent chat frames. Tests cover paging, reading and
 * collecting, sending to one patient or a group, the library tabs, search, removal, adding by
 * link, and empty or rejected input.
 */
package com.bm.zhx.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.articles.AddLinkActivity;
import com.bm.zhx.activity.homepage.articles.ArticlesWebActivity;
import com.bm.zhx.activity.homepage.articles.EditMyArticlesActivity;
import com.bm.zhx.activity.homepage.articles.LibraryArticlesActivity;
import com.bm.zhx.activity.homepage.articles.MyArticlesActivity;
import com.bm.zhx.activity.homepage.articles.SearchArticlesActivity;
import com.bm.zhx.activity.homepage.articles.SendEmailActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendChooseActivity;
import com.bm.zhx.fragmet.homepage.articles.NewestFragment;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticlesTest extends ServiceTest {

    static String row(String id, String title) {
        return String.format("{\"id\":\"%s\",\"title\":\"%s\",\"doc_name\":\"王医生\",\"technical\":\"主任\",\"hospital\":\"协和\","
                + "\"link\":\"http://a/%s\",\"content\":\"<p>%s</p>\",\"count_quote\":\"3\",\"count_read\":\"8\","
                + "\"created\":\"2020-05-06 10:00\",\"is_collected\":\"0\"}", id, title, id, title);
    }

    /**
     * With no rows this gives an empty "articles" array, which is the reply the empty-state and
     * search-path tests rely on.
     */
    static String articles(String... rows) {
        return "{\"code\":0,\"articles\":[" + String.join(",", rows) + "]}";
    }

    /** Replies to the detail of article id (not collected). */
    static void detail(String id) {
        // The reply always carries the same title whatever the id, so tests that need the real
        // title take it from the list row instead.
        api.reply("GET", "articles/detailArticles/" + id, "{\"code\":0,\"article\":" + row(id, "哮喘的预防") + "}");
    }

    /**
     * The list reply must be queued before the menu tap, because opening the screen sends the
     * request at once; sent() then proves that request went out, so callers start on a loaded page
     * 1.
     */
    static Activity myArticles(String... rows) throws Exception {
        api.reply("POST", "articles/myArticles", articles(rows));
        Activity mine = menu(home(), "我的科普");
        assertEquals(MyArticlesActivity.class, mine.getClass());
        sent("articles/myArticles");
        return mine;
    }

    /** Home, then 消息, the patient's message, and the chat with him (the chat socket up). */
    static Activity patientChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        api.reply("GET", "chat/token", "{\"code\":0,\"chat_token\":\"ct-1\"}");
        // The extra "messages" field puts one message from account p1 on the home screen; that
        // account becomes the chat's target, which shows up as "to":"patient_p1" in sent frames.
        Activity home = home("1", ",\"messages\":[{\"from\":\"patient_p1\",\"account\":\"p1\",\"name\":\"李四\",\"text\":\"你好\",\"timestamp\":\"1500000000\"}]");
        // Robolectric does not run started services on its own, so the test waits for the start
        // intent the home screen issues and builds and starts WebSocketService with it, bringing
        // the chat socket up.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Robolectric.buildService(WebSocketService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        click(home, R.id.ll_homepage_message);
        Activity messages = next();
        frame();
        shows(messages, "李四");
        tap(messages, R.id.lv_member_message_list, 0);
        Activity chatScreen = next();
        frame();
        // Opens the more-menu grid; cell 5 of it is the entry the tests use to pick an article.
        click(chatScreen, R.id.iv_chat_input_more_menu_switch);
        return chatScreen;
    }

    /** Waits for a chat frame the app sent that holds the text. */
    static String chatFrame(String text) throws Exception {
        // waitFor repeats the scan until some frame holds the text; repeated scans can add the
        // same frame twice, but only the earliest match in chat.frames() order is returned.
        List<String> found = new ArrayList<>();
        waitFor(() -> {
            chat.frames().stream().filter(f -> f.contains(text)).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void myArticlesRefreshAndLoadMore() throws Exception {
        // Paging: the first load asks page 1 and shows a count of 2; a pull up asks page 2 and the
        // count grows to 3 because rows are appended; a pull down asks page 1 again and the count
        // drops to 1 because the list is replaced.
        Activity mine = myArticles(row("1", "哮喘的预防"), row("2", "慢阻肺"));
        shows(mine, "我的科普(2)");
        // The author line joins doc_name and technical with a space and the hospital after " | ".
        shows(mine, "王医生 主任 | 协和");
        assertEquals("1", api.last("articles/myArticles").form.get("page"));
        api.reply("POST", "articles/myArticles", articles(row("3", "肺炎")));
        pull(mine.findViewById(R.id.pullToRefreshView), false);
        shows(mine, "我的科普(3)");
        assertEquals("2", api.last("articles/myArticles").form.get("page"));
        pull(mine.findViewById(R.id.pullToRefreshView), true);
        shows(mine, "我的科普(1)");
        assertEquals("1", api.last("articles/myArticles").form.get("page"));
    }

    @Test
    public void readArticleThenCollectAndUncollect() throws Exception {
        Activity mine = myArticles(row("1", "哮喘的预防"));
        detail("1");
        tap(mine, R.id.lv_list, 0);
        Activity web = next();
        assertEquals(ArticlesWebActivity.class, web.getClass());
        sent("articles/detailArticles/1");
        has(web, R.id.btn_save, "收藏");
        WebView page = web.findViewById(R.id.wv_web);
        // The page is loaded with loadDataWithBaseURL, and its data is exactly the row's "content"
        // field.
        assertEquals("<p>哮喘的预防</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        has(web, R.id.tv_public_titleBar_title, "哮喘的预防");
        api.reply("POST", "articles/collectArticles", OK);
        // After a collect the screen fetches the detail again, so a detail reply with is_collected
        // "1" must be queued before the click for the button to switch to 取消收藏.
        api.reply("GET", "articles/detailArticles/1", "{\"code\":0,\"article\":" + row("1", "哮喘的预防").replace("\"is_collected\":\"0\"", "\"is_collected\":\"1\"") + "}");
        click(web, R.id.btn_save);
        assertEquals("1", sent("articles/collectArticles").form.get("articles_id"));
        assertEquals("收藏成功！", toast());
        has(web, R.id.btn_save, "取消收藏");
        api.reply("POST", "articles/disCollectArticles", OK);
        detail("1");
        click(web, R.id.btn_save);
        // Uncollecting asks first; confirm(null) presses confirm without typing, and the queued
        // detail("1") reply with is_collected "0" turns the button back.
        confirm(null);
        assertEquals("1", sent("articles/disCollectArticles").form.get("articles_id"));
        has(web, R.id.btn_save, "收藏");
    }

    @Test
    public void articleChosenInChatIsSentToThePatient() throws Exception {
        Activity chatScreen = patientChat();
        api.reply("POST", "articles/myArticles", articles(row("1", "哮喘的预防")));
        // Cell 5 opens the doctor's list in picking mode.
        tap(chatScreen, R.id.gv_chat_input_more_menu, 5);
        Activity mine = next();
        shows(mine, "哮喘的预防");
        detail("1");
        tap(mine, R.id.lv_list, 0);
        Activity web = next();
        click(web, R.id.btn_send);
        // Sending finishes the web and list screens with results; back() hands each result one
        // step down, and only then does the chat send a frame of the popularArticle kind.
        back(web, mine);
        back(mine, chatScreen);
        String frame = chatFrame("popularArticle");
        assertTrue(frame, frame.contains("\"title\":\"哮喘的预防\"") && frame.contains("\"id\":\"1\"") && frame.contains("\"to\":\"patient_p1\""));
    }

    @Test
    public void articleFromLibraryIsSentToAGroupOfPatients() throws Exception {
        // Starts from an empty own list, so the article comes from the library.
        Activity mine = myArticles();
        api.reply("POST", "articles/articles", articles(row("5", "过敏性鼻炎")));
        click(mine, R.id.tv_articles);
        Activity library = next();
        frame();
        shows(library, "过敏性鼻炎");
        detail("5");
        tap(library, R.id.lv_list, 0);
        Activity web = next();
        // One group with one patient, account a1, so "select all" yields the accounts map
        // {"a1":name} checked below.
        api.reply("GET", "contactsManage/allPatients", "{\"code\":0,\"all\":[{\"group_id\":\"g1\",\"group_name\":\"哮喘\",\"patients\":["
                + "{\"patients_id\":\"1\",\"account\":\"a1\",\"name\":\"张三\",\"group_id\":\"g1\",\"group_names\":[\"g1\"]}]}]}");
        api.reply("POST", "tool/sendPatientsNotify", OK);
        click(web, R.id.btn_send);
        Activity choose = next();
        assertEquals(GroupSendChooseActivity.class, choose.getClass());
        sent("contactsManage/allPatients");
        click(choose, R.id.ll_all_select);
        click(choose, R.id.tv_next);
        // The notify request carries the kind, the chosen accounts as a JSON map of account to
        // name, and the article as JSON content; after it the chooser finishes.
        ApiStandIn.Request request = sent("tool/sendPatientsNotify");
        assertEquals("popularArticle", request.form.get("type"));
        assertEquals("{\"a1\":\"张三\"}", request.form.get("accounts"));
        String content = request.form.get("content");
        assertTrue(content, content.contains("\"id\":\"5\"") && content.contains("\"title\":\"过敏性鼻炎\"") && content.contains("\"link\":\"http://a/5\""));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void libraryTabsListArticlesByKind() throws Exception {
        Activity mine = myArticles();
        api.reply("POST", "articles/articles", articles(row("5", "过敏性鼻炎")));
        click(mine, R.id.tv_articles);
        Activity library = next();
        assertEquals(LibraryArticlesActivity.class, library.getClass());
        frame();
        // The first tab shows count_quote and count_read as "3次引用" and "8人阅读".
        shows(library, "3次引用");
        shows(library, "8人阅读");
        click(library, R.id.btn_newest);
        frame();
        // The newest tab turns "2020-05-06 10:00" into "2020/05/06发表".
        shows(library, "2020/05/06发表");
        List<String> types = new ArrayList<>();
        // Recorded paths start with "/", unlike the paths given to reply(). Each library request
        // is reduced to "type/page", and the check needs all three kinds to have been asked at
        // page 1.
        for (ApiStandIn.Request r : api.requests()) {
            if (r.path.equals("/articles/articles")) {
                types.add(r.form.get("type") + "/" + r.form.get("page"));
            }
        }
        assertTrue(types.toString(), types.contains("1/1") && types.contains("2/1") && types.contains("3/1"));
        detail("5");
        tap(of(fragment(library, NewestFragment.class), R.id.lv_list), 0);
        Intent open = next().getIntent();
        // htmlData holds the list row's title, not the detail reply's, so the opening intent takes
        // its content from the tapped row.
        assertEquals("<p>过敏性鼻炎</p>", open.getStringExtra("htmlData"));
        assertEquals("5", open.getStringExtra("articleId"));
    }

    @Test
    public void searchBothSourcesThenAllOfTheLibrary() throws Exception {
        Activity mine = myArticles();
        click(mine, R.id.rl_sousuo);
        Activity search = next();
        assertEquals(SearchArticlesActivity.class, search.getClass());
        api.reply("POST", "articles/articlesSearch", "{\"code\":0,\"data\":{\"myArticles\":[" + row("1", "哮喘的预防") + "],\"articles\":["
                + row("5", "哮喘急救") + "],\"myArticleNum\":1,\"articleNum\":6}}");
        type(search, R.id.et_sousuo, "哮喘");
        click(search, R.id.tv_search);
        ApiStandIn.Request request = sent("articles/articlesSearch");
        assertEquals("哮喘", request.form.get("keyword"));
        assertEquals("1", request.form.get("page"));
        // The two headers come from articleNum and myArticleNum, not from the lengths of the
        // arrays, which hold one row each.
        shows(search, "科普文库（为您找到6篇文章)");
        shows(search, "我的科普（为您找到1篇文章)");
        shows(search, "哮喘急救");
        api.reply("POST", "articles/articlesSearch", articles(row("6", "哮喘用药"), row("7", "哮喘运动")));
        // "All" for the library asks only that source (origin_type 1) from page 1, and its rows
        // replace the earlier results, so the doctor's own article is no longer shown.
        click(search, R.id.tv_all1);
        shows(search, "哮喘运动");
        request = api.last("articles/articlesSearch");
        assertEquals("1", request.form.get("origin_type"));
        assertEquals("1", request.form.get("page"));
        assertFalse(texts(search).contains("哮喘的预防"));
    }

    @Test
    public void removeCheckedArticlesFromMyLibrary() throws Exception {
        Activity mine = myArticles(row("1", "哮喘的预防"), row("2", "慢阻肺"), row("3", "肺炎"));
        click(mine, R.id.tv_manage);
        Activity edit = next();
        assertEquals(EditMyArticlesActivity.class, edit.getClass());
        frame();
        shows(edit, "肺炎");
        // getChildAt only sees rows that are laid out; frame() and the tall screen keep all three
        // rows on screen.
        android.widget.ListView list = edit.findViewById(R.id.lv_list);
        list.getChildAt(0).findViewById(R.id.cb_article).performClick();
        list.getChildAt(2).findViewById(R.id.cb_article).performClick();
        api.reply("POST", "articles/disCollectArticles", OK);
        api.reply("POST", "articles/myArticles", articles(row("2", "慢阻肺")));
        click(edit, R.id.tv_remove);
        // Rows 0 and 2 hold ids 1 and 3, which go out as one string of quoted ids joined by a
        // comma.
        assertEquals("\"1\",\"3\"", sent("articles/disCollectArticles").form.get("articles_id"));
        assertEquals("移出成功", toast());
        // The removal is followed by a reload at page 1; the wait counts three list requests in
        // all, the last being that reload, and then the removed row must disappear.
        waitFor(() -> api.count("articles/myArticles") == 3);
        waitFor(() -> !texts(edit).contains("肺炎"));
        assertEquals("1", api.last("articles/myArticles").form.get("page"));
    }

    @Test
    public void addArticleByLinkAndReadTheMailInstructions() throws Exception {
        Activity mine = myArticles();
        click(mine, R.id.tv_add_new);
        // The add menu's camera row opens the link screen, and its album row opens the mail
        // instructions.
        popup(R.id.tv_select_icon_dialog_camera);
        Activity add = next();
        assertEquals(AddLinkActivity.class, add.getClass());
        api.reply("POST", "articles/addArticles", OK);
        type(add, R.id.et_add_link, " https://mp.example/s/abc ");
        click(add, R.id.btn_add_link_confirm);
        // The pasted link is sent with its surrounding spaces trimmed.
        assertEquals("https://mp.example/s/abc", sent("articles/addArticles").form.get("link"));
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        click(mine, R.id.tv_add_new);
        popup(R.id.tv_select_icon_dialog_album);
        Activity mail = next();
        assertEquals(SendEmailActivity.class, mail.getClass());
        shows(mail, "发送到智呼吸邮箱");
        shows(mail, "如何通过邮箱发送文章");
    }

    /** From the chat's 科普文章: 搜索 (in my list or in the library), a found article, 发送. */
    static void sendFoundArticle(Activity chatScreen, boolean viaLibrary) throws Exception {
        // Both lists are empty, so search is the only way to reach an article.
        api.reply("POST", "articles/myArticles", articles());
        api.reply("POST", "articles/articles", articles());
        tap(chatScreen, R.id.gv_chat_input_more_menu, 5);
        Activity mine = next();
        // Without the library step, search is opened from the doctor's own list, and the later
        // back() calls skip the library step.
        Activity library = mine;
        if (viaLibrary) {
            click(mine, R.id.tv_articles);
            library = next();
        }
        click(library, R.id.rl_sousuo);
        Activity search = next();
        api.reply("POST", "articles/articlesSearch", "{\"code\":0,\"data\":{\"myArticles\":[],\"articles\":[" + row("5", "哮喘急救") + "]}}");
        click(search, R.id.tv_search);
        shows(search, "哮喘急救");
        detail("5");
        // The search reply has only a library result, which is shown in lv_list1.
        tap(search, R.id.lv_list1, 0);
        Activity web = next();
        click(web, R.id.btn_send);
        // Results are handed down the whole stack in order (web, search, optional library, own
        // list), ending at the chat.
        back(web, search);
        back(search, library);
        if (viaLibrary) {
            back(library, mine);
        }
        back(mine, chatScreen);
    }

    @Test
    public void articleFoundBySearchWhilePickingForChatGoesBackToTheChat() throws Exception {
        Activity chatScreen = patientChat();
        sendFoundArticle(chatScreen, false);
        assertTrue(chatFrame("popularArticle").contains("\"title\":\"哮喘急救\""));
        // Clears the recorded frames, so the second chatFrame() cannot match the frame from the
        // first run.
        chat.reset();
        sendFoundArticle(chatScreen, true);
        assertTrue(chatFrame("popularArticle").contains("\"title\":\"哮喘急救\""));
    }

    @Test
    public void emptyListAndLastPage() throws Exception {
        Activity mine = myArticles();
        shows(mine, "您还没有科普文章");
        shows(mine, "我的科普(0)");
        // On an empty list a pull up still asks page 2 and gets the "no more data" toast.
        pull(mine.findViewById(R.id.pullToRefreshView), false);
        waitFor(() -> "没有更多数据了！".equals(toast()));
        assertEquals("2", api.last("articles/myArticles").form.get("page"));
        pull(mine.findViewById(R.id.pullToRefreshView), false);
        // A second pull up asks page 2 again, making three requests in all, so the page does not
        // advance past an empty page.
        waitFor(() -> api.count("articles/myArticles") == 3);
        assertEquals("2", api.last("articles/myArticles").form.get("page"));
    }

    @Test
    public void nothingChosenOrFoundIsToldAndBadLinkKeepsTheScreen() throws Exception {
        Activity mine = myArticles(row("1", "哮喘的预防"));
        click(mine, R.id.tv_manage);
        Activity edit = next();
        frame();
        shows(edit, "哮喘的预防");
        click(edit, R.id.tv_remove);
        // With nothing checked, removal only toasts.
        assertEquals("请选择要移除的文章", toast());
        ((android.widget.ListView) edit.findViewById(R.id.lv_list)).getChildAt(0).findViewById(R.id.cb_article).performClick();
        // Clear unchecks the row again, so the same toast follows.
        click(edit, R.id.tv_clear);
        click(edit, R.id.tv_remove);
        assertEquals("请选择要移除的文章", toast());

        click(mine, R.id.rl_sousuo);
        Activity search = next();
        api.reply("POST", "articles/articlesSearch", "{\"code\":0,\"data\":{\"myArticles\":[],\"articles\":[]}}");
        click(search, R.id.tv_search);
        waitFor(() -> "没有搜到哦！".equals(toast()));
        // An empty box still searches, with keyword "", and empty results give the "nothing found"
        // toast.
        assertEquals("", sent("articles/articlesSearch").form.get("keyword"));

        click(mine, R.id.tv_add_new);
        popup(R.id.tv_select_icon_dialog_camera);
        Activity add = next();
        click(add, R.id.btn_add_link_confirm);
        // An empty link is refused locally, without a request.
        assertEquals("请粘贴文章链接", toast());
        api.reply("POST", "articles/addArticles", "{\"code\":1,\"errMsg\":\"链接无法识别\"}");
        type(add, R.id.et_add_link, "abc");
        click(add, R.id.btn_add_link_confirm);
        sent("articles/addArticles");
        // A non-zero code shows the server's errMsg as the toast and leaves the add screen open.
        assertEquals("链接无法识别", toast());
        assertFalse(add.isFinishing());
        assertEquals(null, api.last("articles/disCollectArticles"));
    }
}
