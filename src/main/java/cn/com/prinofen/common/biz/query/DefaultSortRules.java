/*
 * Concrete SortRules with no overrides; it uses the inherited match-code table unchanged.
 */
package cn.com.prinofen.common.biz.query;

class DefaultSortRules extends SortRules {

}
