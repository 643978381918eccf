// A small stand-in written for this project for the Spine runtime's early (pre-track) API, not the real runtime.
// Reads a skeleton JSON: bones, slots with region attachments of the "default" skin (regions from the atlas), and
// each animation's duration (its largest key time). Other keys and attachment types are ignored.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkeletonJson
{
	final TextureAtlas atlas;

	public SkeletonJson(TextureAtlas atlas)
	{
		this.atlas = atlas;
	}

	public SkeletonData readSkeletonData(FileHandle file)
	{
		SkeletonData data = new SkeletonData();
		JsonValue root = new JsonReader().parse(file);

		for(JsonValue map = child(root, "bones"); map != null; map = map.next())
		{
			String parent = map.getString("parent", null);
			Bone bone = new Bone(map.getString("name"), parent == null ? null : data.findBone(parent));
			bone.x = map.getFloat("x", 0);
			bone.y = map.getFloat("y", 0);
			bone.rotation = map.getFloat("rotation", 0);
			bone.scaleX = map.getFloat("scaleX", 1);
			bone.scaleY = map.getFloat("scaleY", 1);
			data.bones.add(bone);
		}

		JsonValue skins = root.get("skins"), skin = skins == null ? null : skins.get("default");
		for(JsonValue map = child(root, "slots"); map != null; map = map.next())
		{
			String attachmentName = map.getString("attachment", null);
			JsonValue slotSkin = skin == null ? null : skin.get(map.getString("name"));
			JsonValue a = attachmentName == null || slotSkin == null ? null : slotSkin.get(attachmentName);
			if(a == null || !a.getString("type", "region").equals("region"))
				continue;
			data.slots.add(new Slot(data.bones.indexOf(data.findBone(map.getString("bone")), true),
					atlas.findRegion(a.getString("name", attachmentName)), a.getFloat("x", 0), a.getFloat("y", 0),
					a.getFloat("rotation", 0), a.getFloat("scaleX", 1), a.getFloat("scaleY", 1),
					a.getFloat("width", 0), a.getFloat("height", 0)));
		}

		for(JsonValue map = child(root, "animations"); map != null; map = map.next())
			data.animations.add(new Animation(map.name(), maxTime(map)));
		return data;
	}

	static JsonValue child(JsonValue map, String name)
	{
		JsonValue value = map.get(name);
		return value == null ? null : value.child();
	}

	/** The largest "time" value anywhere inside the animation's timelines. */
	static float maxTime(JsonValue value)
	{
		float max = 0;
		for(JsonValue child = value.child(); child != null; child = child.next())
			max = Math.max(max, "time".equals(child.name()) && child.isNumber() ? child.asFloat() : maxTime(child));
		return max;
	}
}
