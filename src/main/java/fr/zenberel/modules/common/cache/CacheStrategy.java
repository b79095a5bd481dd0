package fr.zenberel.modules.common.cache;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How {@link ApiCache} uses its cache for a GET call. The strategies are all &lt;= 0: a positive value
 * passed in their place is a maximum age in seconds (cached data younger than it is used, else network).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CacheStrategy.NO_CACHE, CacheStrategy.ASYNC_ONLY, CacheStrategy.ASYNC_IF_NEEDED,
        CacheStrategy.ASYNC_IF_NO_CACHE, CacheStrategy.CACHE_ONLY, CacheStrategy.CACHE_THEN_ASYNC})
public @interface CacheStrategy {
    /** network only: the cached data is not delivered, not even when the network fails */
    int NO_CACHE = 0;
    /** network only, as {@link #NO_CACHE} */
    int ASYNC_ONLY = -1;
    /** cached data while it is valid (its server max-age), else network */
    int ASYNC_IF_NEEDED = -2;
    /** cached data whatever its age, network only when nothing is cached */
    int ASYNC_IF_NO_CACHE = -3;
    /** cached data only, never the network */
    int CACHE_ONLY = -4;
    /** cached data first, then the network's */
    int CACHE_THEN_ASYNC = -5;
}
