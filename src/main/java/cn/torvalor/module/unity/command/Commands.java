/*
 * Base for the command handlers. Each one adds a package-private getCommandLevel that returns one
 * of the UnityConstants level values.
 */
package cn.torvalor.module.unity.command;

import cn.torvalor.module.unity.interfaces.Command;

public abstract class Commands implements Command {

    abstract int getCommandLevel();
}
