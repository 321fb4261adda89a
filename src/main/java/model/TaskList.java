/*
 * Wraps the tasks response, which carries only the sign-in status here.
 */
package model;

/**
 * 任务列表
 */
public class TaskList {
    public SignStatus sign;
}
