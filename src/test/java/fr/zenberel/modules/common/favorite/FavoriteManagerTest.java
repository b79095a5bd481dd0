/*
 * Checks that an article fetched through ArticleManager can be stored as a favourite and read back
 * with its opening hours intact, then removed. The article is loaded asynchronously through a
 * callback, and the test waits for it. FavoriteManager.toggle then adds or removes it. Its return
 * value and the favourites list show the state after each call.
 */
package fr.zenberel.modules.common.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zenberel.app.AppDriver;
import fr.zenberel.app.AppTestRunner;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.Schedule;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The favourites' storage (Hawk through the shared Jackson set-up): an article with opening hours is kept
 * and read back with its hours (LocalTime written as the API sends it, milliseconds of the day).
 */
@RunWith(AppTestRunner.class)
public class FavoriteManagerTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void anArticleWithOpeningHoursIsKeptAndReadBack() {
        MainActivity_ main = driver.startApp();
        Article[] article = new Article[1];
        // The callback only records the data. The test then polls for it, since retrieval finishes
        // off the test's path.
        new ArticleManager().retrieveArticle(new ApiCache.Callback<Article>() {
            public void onDataRetrieved(Article data, DateTime date, boolean fromCache, Exception error) {
                article[0] = data;
            }

            public void onDataNotRetrieved(Exception error) {
            }
        }, 2201);
        assertTrue(AppDriver.waitUntil(() -> article[0] != null));

        // Toggle returns true when it adds the item and false when it removes it, as the second
        // call below shows.
        assertTrue(FavoriteManager.toggle(main, article[0]));
        assertTrue(FavoriteManager.contains(main, article[0]));
        // Reads the stored copy from getFavorites, not the fetched article, so the hours checked
        // here are the ones that were read back.
        Schedule monday = ((Article) FavoriteManager.getFavorites().get(0)).getOpenHours().get(0).getSchedules().get(0);
        assertEquals(new LocalTime(9, 0), monday.getStartTime1());
        assertEquals(new LocalTime(17, 30), monday.getEndTime2());

        assertFalse(FavoriteManager.toggle(main, article[0]));
        assertEquals(0, FavoriteManager.getFavorites().size());
    }
}
