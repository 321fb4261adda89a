/*
 * Parses successful task-list data into TaskList using JsonHandler's Gson parse.
 */
package handler;

import api.Callback;

import model.TaskList;

/**
 * 任务列表处理
 */
public class TasksHandler extends JsonHandler<TaskList> {
    public TasksHandler(Callback<TaskList> callback) {
        super(callback, TaskList.class);
    }
}
