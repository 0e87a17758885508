/*
 * Package-private contract: initAbility takes an ability and an integer type, and returns a
 * boolean.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.interfaces.IAbility;

interface IAbilityHandler
{
  public abstract boolean initAbility(IAbility ability, int type);
}
