package com.milania.hdblite.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.greenDao.desk.GreenDeskBean;
import com.milania.hdblite.model.greenDao.desk.GreenDeskBeanDao;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The table board, its tabs, its cache of the table list and the search with history. */
public class TableBoardTest extends TablesTestBase {

    @Test
    public void boardShowsTheTabsAndSearchesByNameWithHistory() throws Exception {
        TablesActivity tables = openBoard();
        assertEquals(Arrays.asList("A1", "A2", "A3", "B1"), desks(tables, "mGvAllTables"));
        assertEquals("1", card(tables, "A1").getUse_state());
        assertEquals("就餐中", card(tables, "A1").getOrder_state());

        // the using and idle tabs filter the cached list
        tables.findViewById(R.id.tv_table_type_using).performClick();
        waitFor("the using tab", () -> desks(tables, "mGvUsingTables").equals(Arrays.asList("A1", "B1")));
        tables.findViewById(R.id.tv_table_type_idle).performClick();
        waitFor("the idle tab", () -> desks(tables, "mGvIdleTables").equals(Arrays.asList("A2", "A3")));

        // search by name from the keyboard: the term joins the history, the grid shows the match
        tables.findViewById(R.id.Ibtn_search).performClick();
        EditText search = (EditText) tables.findViewById(R.id.etSearch);
        waitFor("the search field", () -> search.isShown() && search.hasFocus());
        shadowOf(tables).setCurrentFocus(search);
        search.setText("B1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> desks(tables, "mGvAllTables").equals(Arrays.asList("B1")));
        tables.findViewById(R.id.Ibtn_search).performClick();
        ListView history = (ListView) tables.findViewById(R.id.lt_recond);
        assertEquals(Arrays.asList("B1"), rows((android.widget.AdapterView) history));
        // a search result is not cached
        assertEquals(4, cache().getData().size());
    }

    @Test
    public void aFullReplyReplacesTheCacheAndAnEmptyFreshReplyAsksAgain() throws Exception {
        TablesActivity tables = openBoard();
        // with no cache the check is answered empty with last_update_fresh=1; the board asks
        // again and caches the full list under the server's version
        GreenDeskBean first = cache();
        assertEquals(4, first.getData().size());
        assertEquals(server.state.shop("1").get("tables_update_time").getAsLong(), first.getInfo().getLast_update_time());

        // the table list changes on the server; back on the board the cached list shows first,
        // then the changed list replaces it
        table("4").addProperty("desk", "B9");
        board.pause().stop().restart().start().resume();
        waitFor("the new list", () -> cache() != null && names(cache()).contains("B9"));
        assertTrue(cache().getInfo().getLast_update_time() > first.getInfo().getLast_update_time());
        waitFor("the board", () -> desks(tables, "mGvAllTables").equals(Arrays.asList("A1", "A2", "A3", "B9")));
        assertEquals(View.GONE, tables.findViewById(R.id.search_show).getVisibility());
    }

    static GreenDeskBean cache() {
        GreenDeskBeanDao dao = MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao();
        return dao.queryBuilder().unique();
    }

    static List<String> names(GreenDeskBean bean) {
        List<String> out = new ArrayList<>();
        for (TableResponse t : bean.getData()) {
            out.add(t.getDesk());
        }
        return out;
    }
}
