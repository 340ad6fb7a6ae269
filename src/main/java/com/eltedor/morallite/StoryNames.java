/*
 * Simple holder pairing a story title with an int image value, set and read through its getters
 * and setters after no-argument construction.
 */
package com.eltedor.morallite;

public class StoryNames {

    private String txtStoryName;
    private int imgStory;
    public StoryNames(){}

    public String getTxtStoryName() {
        return txtStoryName;
    }

    public void setTxtStoryName(String txtStoryName) {
        this.txtStoryName = txtStoryName;
    }

    public int getImgStory() {
        return imgStory;
    }

    public void setImgStory(int imgStory) {
        this.imgStory = imgStory;
    }
}
