// Stand-in for the Thinkive framework's inter-module message com.android.thinkive.framework.module.ModuleMessage (no registry serves it).
package com.android.thinkive.framework.module;

public class ModuleMessage {
}
