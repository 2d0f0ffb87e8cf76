package com.selvevik.game.api;

/**
 * The game's entry point to the SDK: one instance per process.
 */
public final class GameApi extends LHGameApi {

    private static GameApi instance;

    private GameApi() {
    }

    public static synchronized GameApi getInstance() {
        if (instance == null) {
            instance = new GameApi();
        }
        return instance;
    }
}
