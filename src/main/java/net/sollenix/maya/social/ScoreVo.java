package net.sollenix.maya.social;

import java.io.Serializable;

/**
 * One entry of the app's Facebook score list; written to the cache file.
 */
public class ScoreVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String score;
    private String id;

    public ScoreVo(String name, String score, String id) {
        this.name = name;
        this.score = score;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getId() {
        return id;
    }
}
