package com.caldazo.sm.rm.ui.commands;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.slm.ui.command.UICommand;

import java.util.List;

/**
 * A command asking a service connection for the tags of a resource type
 * (GenericServiceConnection.getTagByResourceType).
 */
public interface GetTagsCommand extends UICommand {

    /**
     * @return the key of the resource type whose tags are asked for
     */
    public EntityKey getRTKey();

    /**
     * Receives the tags found, before the command is executed.
     */
    public void setTagList(List tagList);
}
