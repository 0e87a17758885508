package cn.com.prinofen.javacore.v11.core;

/**
 * TextObject class will store text at its internal.
 */
final class TextObject {
    
    /**
     * Always overwritten by the constructor, so content is null when null is passed in.
     */
    private String content = "";

    TextObject(String content) {
        this.content = content;
    }

    String getContent() {
        return this.content;
    }

}
