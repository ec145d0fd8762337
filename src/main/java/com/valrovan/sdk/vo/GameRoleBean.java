package com.valrovan.sdk.vo;

/**
 * The game's role data, the official GameRoleBean. type "3" means the role entered the game, which
 * starts online-time reporting.
 */
public class GameRoleBean extends com.valrovan.official.vo.GameRoleBean {
}
