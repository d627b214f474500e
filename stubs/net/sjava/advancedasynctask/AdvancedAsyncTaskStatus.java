// Working replacement for the advancedasynctask library's task status.
package net.sjava.advancedasynctask;

public enum AdvancedAsyncTaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
