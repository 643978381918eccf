/*
 * Keeps one GameState in memory and persists it as JSON in the "CrazyBeltsData" preferences,
 * together with a save version and a value from gameStateEncryptor that is checked on load.
 * loadFromFile must run first. It moves an older local save file into preferences, or loads from
 * preferences through chargePreferences, which calls readVersion before deciding whether stored
 * data can be used. saveToFile and savePreferences write the state back. setField and getField
 * read and write single entries, sending airport names to the airports list and every other name
 * to the data map.
 */
package com.norradex.crazybelts.gamestate;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.norradex.crazybelts.CrazyBelts;

public class GameStateManagerLocal implements GameStateManager{
    private final CrazyBelts crazyBelts;
    private final GameState gameState;
    private final String filePath;
    /**
     * True for a save that has a version below 1.2 or an unreadable version; false for one that
     * has no version at all.
     */
    private boolean gameStateAlert;
    /**
     * Set by readVersion. While true, chargePreferences discards the stored data.
     */
    private boolean oldVersion;

    public GameStateManagerLocal(CrazyBelts crazyBelts, String filePath)
    {
        this.crazyBelts = crazyBelts;
        this.gameState = new GameState();
        this.filePath = filePath;
    }

    public boolean getGameStateAlert()
    {
        return this.gameStateAlert;
    }

    public void loadFromFile()
    {
        FileHandle file = Gdx.files.local(this.filePath);

        // A local file is only migrated when preferences hold no GameState yet. Otherwise the file
        // is deleted and preferences win.
        if(file.exists())
        {
            // Preferences.getString returns "" for a missing key, so this tests whether any state
            // was saved.
            if(!Gdx.app.getPreferences("CrazyBeltsData").getString("GameState").equals(""))
            {
                file.delete();
                chargePreferences();
            }
            else
            {
                try
                {
                    String oldFile = file.readString();
                    Preferences preferences = Gdx.app.getPreferences("CrazyBeltsData");
                    // The file text is stored and flushed before it is parsed. If parsing throws,
                    // chargePreferences later finds this text under "GameState" with the current
                    // version and, if it passes the check, parses it again, resetting on a second
                    // failure.
                    savePreferences(preferences, oldFile);

                    file.delete();
                    Json json = new Json();
                    this.gameState.initialize(this.crazyBelts, json.<GameState>fromJson(GameState.class, oldFile));
                }
                catch (Exception e)
                {
                    if (CrazyBelts.DEBUG) { e.printStackTrace(); };
                    chargePreferences();
                }
            }
        }
        else
        {
            chargePreferences();
        }
    }

    /**
     * Only the first two dot-separated parts count. For example, "1.3" or "1.3.0" gives 1.3 and is
     * current, while "1.1.5" gives 1.1 and is below 1.2, so it is flagged old with an alert.
     */
    private void readVersion(Preferences preferences)
    {
        String version = preferences.getString("Version", "");
        if(!version.equals(""))
        {
            String[] versionParameters = version.split("\\.");
            float versionFloat = 0f;

            if (versionParameters.length > 1)
            {
                try
                {
                    versionFloat = Float.parseFloat(new StringBuilder(versionParameters[0]).append(".").append(versionParameters[1]).toString());
                    if(versionFloat >= 1.2f)
                    {
                        this.gameStateAlert = false;
                        this.oldVersion = false;
                    }
                    else
                    {
                        this.gameStateAlert = true;
                        this.oldVersion = true;
                    }
                }
                catch(NumberFormatException e)
                {
                    if (CrazyBelts.DEBUG) { e.printStackTrace(); };
                    this.gameStateAlert = true;
                    this.oldVersion = true;
                }
            }
            else
            {
                this.gameStateAlert = true;
                this.oldVersion = true;
            }
        }
        else
        {
            // Nothing saved yet: treated as old so defaults are written, but with no alert shown.
            this.oldVersion = true;
            this.gameStateAlert = false;
        }
    }

    /**
     * Parse errors are swallowed, so the state stays as it was.
     */
    public void initializeGamestate(String gamestate)
    {
        try
        {
            Json json = new Json();
            this.gameState.initialize(this.crazyBelts, json.<GameState>fromJson(GameState.class, gamestate));
        }
        catch (Exception e)
        {
            if (CrazyBelts.DEBUG) { e.printStackTrace(); };
        }
    }

    private void chargePreferences()
    {
        Preferences preferences = Gdx.app.getPreferences("CrazyBeltsData");
        String data = preferences.getString("GameState");
        readVersion(preferences);

        // Stored data is used only when it is non-empty, from version 1.2 or later, and
        // checkEncryption accepts the stored "MD5" value for it. Any other case resets and saves
        // fresh defaults under the current version.
        if(data != null && !data.equals("") && !(this.oldVersion) && this.crazyBelts.gameStateEncryptor.checkEncryption(preferences.getString("MD5", ""), data))
        {
            Json json = new Json();
            try
            {
                gameState.initialize(this.crazyBelts, json.<GameState>fromJson(GameState.class, data));
            }
            catch (Exception e)
            {
                if (CrazyBelts.DEBUG) { e.printStackTrace(); };
                this.resetData();
                String stringGameState = json.toJson(this.gameState);
                savePreferences(preferences, stringGameState);
            }
        }
        else
        {
            this.resetData();
            Json json = new Json();
            String stringGameState = json.toJson(this.gameState);
            savePreferences(preferences, stringGameState);
        }
    }

    public void saveToFile()
    {
        Json json = new Json();
        String stringGameState = json.toJson(this.gameState);

        Preferences preferences = Gdx.app.getPreferences("CrazyBeltsData");

        savePreferences(preferences, stringGameState);
    }

    /**
     * Always writes the state, version "1.3" and the value gameStateEncryptor.encrypt derives from
     * the state string. The desktop and iOS branches add user and window settings. Nothing is
     * persisted until flush.
     */
    private void savePreferences(Preferences preferences, String stringGameState)
    {
        preferences.putString("GameState", stringGameState);
        preferences.putString("Version", String.valueOf(1.3));
        preferences.putString("MD5",this.crazyBelts.gameStateEncryptor.encrypt(stringGameState));

        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            preferences.putString("UserID", (String) CrazyBelts.CurrentUser);
            preferences.putBoolean("setEmail", CrazyBelts.setEmail);
            preferences.putInteger("PCWidth", Gdx.graphics.getWidth());
            preferences.putInteger("PCHeight", Gdx.graphics.getHeight());
            preferences.putBoolean("PCFullscreen", Gdx.graphics.isFullscreen());
        }
        else if(Gdx.app.getType() == Application.ApplicationType.iOS)
        {
            if(CrazyBelts.CurrentUser != null)
            {
                preferences.putString("UserID", (String) CrazyBelts.CurrentUser);
            }
        }

        preferences.flush();
    }

    public void resetData()
    {
        // Passing null to initialize yields the default state.
        this.gameState.initialize(this.crazyBelts,null);

        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            CrazyBelts.CurrentUser = "";
            CrazyBelts.setEmail = false;
        }
    }

    public void setField(String name, Object value)
    {
        // These six names are airport entries. An existing airport with the same name is removed,
        // and the new one is appended at the end of the list.
        if(name.equals("infinite") || name.equals("lhr") || name.equals("jfk") || name.equals("mad") || name.equals("syd") || name.equals("pek"))
        {
            for(int i = 0; i < this.gameState.airports.size; i++ ){
                if (this.gameState.airports.get(i).name.equals(name))
                {
                    this.gameState.airports.removeIndex(i);
                    // value must be an AirportState for these names, or the cast throws.
                    this.gameState.airports.add((AirportState) value);
                    return;
                }
            }

            this.gameState.airports.add((AirportState) value);
        }
        else
        {
            // Entries under any other name go into the data map.
            this.gameState.data.remove(name);
            this.gameState.data.put(name, value);
        }
    }

    public Object getField(String name)
    {
        // The data map is checked first, so a data entry shadows an airport with the same name.
        // Null means neither holds the name.
        Object field = gameState.data.get(name);

        if(field == null)
        {
            for(int i = 0; i < this.gameState.airports.size; i++ )
            {
                if (this.gameState.airports.get(i).name.equals(name))
                {
                    return this.gameState.airports.get(i);
                }
            }
            return null;
        }
        else
        {
            return field;
        }
    }

    public void resetDutyFree()
    {
        this.gameState.initializeDutyFreeObjectsAsDefault();
    }
}
