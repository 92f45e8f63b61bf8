package com.caldazo.sm.rm.ui.commands;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.slm.ui.command.GenericUICommand;

import java.util.List;

/**
 * Command carrying a resource type key to the service connection, which stores the type's tag
 * list in it and then executes it.
 */
public abstract class GetTagsCommand extends GenericUICommand {

    private final EntityKey rtKey;

    private List tagList = null;

    public GetTagsCommand(EntityKey rtKey) {
        this.rtKey = rtKey;
    }

    public EntityKey getRTKey() {
        return rtKey;
    }

    public void setTagList(List tagList) {
        this.tagList = tagList;
    }

    public List getTagList() {
        return tagList;
    }
}
