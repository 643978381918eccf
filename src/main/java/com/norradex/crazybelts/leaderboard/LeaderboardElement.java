/*
 * Holds one leaderboard entry (a shortened name, a score and an avatar image) and builds scene2d
 * actors to show it. getActor lays the avatar and a single text label into a fixed-size row and
 * records half its height. getEmptySpaceSize then returns a blank spacer of that size, so it must
 * be called after getActor.
 */
package com.norradex.crazybelts.leaderboard;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.norradex.crazybelts.CrazyBelts;

import java.io.UnsupportedEncodingException;

public class LeaderboardElement {
    private String name;
    private int score;
    private Image avatar;

    private BitmapFont nameFont;
    private Color nameFontColor;

    private Vector2 emptySpaceSize;

    /**
     * Names of this length or longer are cut to nameLimit - 2 characters plus "...". A
     * 13-character name becomes 11 characters plus "...", 14 in all, while a 12-character name is
     * kept whole.
     */
    private final int nameLimit = 13;

    private boolean currentPlayer;

    public LeaderboardElement(CrazyBelts crazyBelts, String name, int score, Image avatar, BitmapFont nameFont, Color nameFontColor) {

        if(name.length() >= nameLimit){
            this.name = new StringBuilder(name.substring(0,nameLimit - 2)).append("...").toString();
        } else{
            this.name = name;
        }

        this.score = score;
        this.avatar = avatar;
        this.nameFont = nameFont;
        this.nameFontColor = nameFontColor;
    }

    public LeaderboardElement(CrazyBelts crazyBelts, String name, int score, Image avatar) {

        // Passes null for the font, then sets crazyBelts.sanchez72 as the font. The label colour
        // is a copy of white.
        this(crazyBelts,name,score,avatar,null,new Color(Color.WHITE));

        this.nameFont = crazyBelts.sanchez72;
    }

    public LeaderboardElement(CrazyBelts crazyBelts, String name, int score, Image avatar, Color commonColor) {

        this(crazyBelts,name,score,avatar,null,commonColor);

        this.nameFont = crazyBelts.sanchez72;
    }

    /**
     * Builds a 650x128 row. The avatar is 120x100, centred at y = 64 - 50 = 14. The label starts
     * at x = 130. A rank of -1 is left out.
     */
    public Actor getActor(int rank)
    {
        Group group = new Group();
        group.setSize(650, 128);

        // The same Image is resized and added on each call. In scene2d an actor has a single
        // parent, so calling again moves it into the new group.
        avatar.setSize(120,100);
        avatar.setPosition(0,(group.getHeight()*.5f)-(avatar.getHeight()*.5f));
        group.addActor(avatar);

        LabelStyle nameStyle = new LabelStyle(nameFont, nameFontColor);

        String finalName;
        if(Gdx.app.getType() == Application.ApplicationType.Desktop){
            // On desktop the name's Cp1252 bytes are re-read as UTF-8
            try{
                byte[] bytes = name.getBytes("Cp1252");
                finalName = new String(bytes, "UTF-8");
            }catch (UnsupportedEncodingException e){
                finalName = name;
                if (CrazyBelts.DEBUG) { e.printStackTrace(); };
            }
        } else {
            finalName = name;
        }

        // With a rank of 3 the text reads "3 name score". With -1 it reads "name score".
        Label nameLabel = new Label((rank == -1 ? new StringBuilder(finalName).append(" ").append(score).toString() : new StringBuilder().append(rank).append(" ").append(finalName).append(" ").append(score).toString()), nameStyle);
        // Starting at x = 130 with the group's full 650 width, the label reaches 130 past the
        // row's right edge.
        nameLabel.setBounds(130, (group.getHeight()*.5f)-(nameLabel.getHeight()*.5f), group.getWidth(),nameLabel.getHeight());
        nameLabel.setFontScale(.9f);

        group.addActor(nameLabel);

        // Only set here, so getEmptySpaceSize before any getActor call finds it null.
        emptySpaceSize = new Vector2(group.getWidth(),group.getHeight()*.5f);

        return group;
    }

    public Actor getEmptySpaceSize() {
        Group group = new Group();
        group.setSize(emptySpaceSize.x, emptySpaceSize.y);
        return group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public Image getAvatar() {
        return avatar;
    }

    /**
     * Marks the entry and returns it, so the call can be chained right after the constructor.
     */
    public LeaderboardElement currentPlayer(){
        this.currentPlayer = true;
        return this;
    }

    public boolean isCurrentPlayer(){
        return currentPlayer;
    }


}
