// Stand-in for the push SDK's task base: a unit of work carrying its task data.
package com.igexin.push.base;

public abstract class BaseTask {
    public Object taskData;

    public abstract void execute() throws Exception;
}
