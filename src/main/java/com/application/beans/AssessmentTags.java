/*
 * Builds a read-only tag record from a Gson JsonObject: seven string fields and a JSON array of
 * children. Every field starts at a default, and only keys that are present and not JSON null
 * replace it, so callers never receive null from the getters. Any parsing error stops the copying
 * but keeps the instance usable.
 */
package com.application.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AssessmentTags {

    private String TagID;
    private String ModuleID;
    private String TagName;
    private String IconID;
    private String ParentTagID;
    private String Priority;
    private String Type;
    /**
     * Child entries are kept as raw JSON, not converted into AssessmentTags objects.
     */
    private JsonArray Children;

    /**
     * Defaults are set before the try block, so a null obj, which throws on the first has call,
     * still yields all empty strings and an empty array.
     */
    public AssessmentTags(JsonObject obj) {
        Children = new JsonArray();
        TagID = "";
        ModuleID = "";
        TagName = "";
        IconID = "";
        ParentTagID = "";
        Priority = "";
        Type = "";
        try {
            if (obj.has("TagID") && !obj.get("TagID").isJsonNull())
                TagID = obj.get("TagID").getAsString();
            if (obj.has("ModuleID") && !obj.get("ModuleID").isJsonNull())
                ModuleID = obj.get("ModuleID").getAsString();
            if (obj.has("TagName") && !obj.get("TagName").isJsonNull())
                TagName = obj.get("TagName").getAsString();
            if (obj.has("IconID") && !obj.get("IconID").isJsonNull())
                IconID = obj.get("IconID").getAsString();
            if (obj.has("ParentTagID") && !obj.get("ParentTagID").isJsonNull())
                ParentTagID = obj.get("ParentTagID").getAsString();
            if (obj.has("Priority") && !obj.get("Priority").isJsonNull())
                Priority = obj.get("Priority").getAsString();
            if (obj.has("Type") && !obj.get("Type").isJsonNull())
                Type = obj.get("Type").getAsString();
            if (obj.has("Children") && !obj.get("Children").isJsonNull())
                Children = obj.get("Children").getAsJsonArray();
        } catch (Exception e) {
            // An error part-way, for example Children holding a non-array value, leaves the fields
            // already copied in place and the rest at their defaults.
            e.printStackTrace();
        }
    }

    public JsonArray getChildren() {
        return Children;
    }

    public String getIconID() {
        return IconID;
    }

    public String getModuleID() {
        return ModuleID;
    }

    public String getParentTagID() {
        return ParentTagID;
    }

    public String getPriority() {
        return Priority;
    }

    public String getTagID() {
        return TagID;
    }

    public String getTagName() {
        return TagName;
    }

    public String getType() {
        return Type;
    }
}
