/*
 * Builds a LIKE condition that matches the keyword anywhere, wrapping it in % with escaping forced
 * on.
 */
package cn.com.prinofen.common.biz.query;

class LikeConditionBuilder extends SearchConditionBase {

    @Override
    public String buildCondition(String keyword , SearchOptions options , String... columnNames) {        
        SearchOptions result = null;
        if (options == null)
            result = new SearchOptions(true);
        else {
            // Mutates the caller's options, so escaping stays enabled on later uses of that
            // object.
            options.escapeEnabled = true;
            result = options;
        }
        return buildLikeClause("%", "%", "", keyword, "\u00dc", result, columnNames);
    }

}
