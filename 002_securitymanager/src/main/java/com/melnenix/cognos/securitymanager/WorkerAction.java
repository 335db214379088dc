/*
 * Runs a background SwingWorker from a button or menu item while showing a 0 to 100
 * ProgressMonitor. A click disables the parent frame, sets a wait cursor, creates a fresh worker
 * from the subclass and registers this action as its listener. Progress changes update the
 * monitor. When the worker ends or the user cancels, a final message is appended and the frame is
 * re-enabled and made visible again.
 */
package com.melnenix.cognos.securitymanager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public abstract class WorkerAction<T, V> extends AbstractAction implements
        PropertyChangeListener {
    private ProgressMonitor _progressMonitor;

    private final String _title;

    private final JFrame _parentFrame;

    public WorkerAction(final String title, final JFrame parentFrame) {
        super(title);
        this._title = title;
        this._parentFrame = parentFrame;
    }

    public void actionPerformed(final ActionEvent e) {
        this._parentFrame.setEnabled(false);
        this._parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The event source must be a Component, as buttons and menu items are, or this cast fails;
        // the delays set below make the monitor appear almost at once.
        this._progressMonitor = new ProgressMonitor((Component) e.getSource(), this._title, null, 0, 100);
        this._progressMonitor.setMillisToPopup(10);
        this._progressMonitor.setMillisToDecideToPopup(0);
        this._progressMonitor.setProgress(1);
        final SwingWorker<T, V> worker = createWorker();
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    /**
     * Invoked when task's progress property changes, and when the task is done.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // A Cancel click in the monitor is seen only when the worker fires an event, so it takes
        // effect at the next progress change or when the worker completes.
        if ("progress".equals(evt.getPropertyName()) || SwingWorker.StateValue.DONE == evt.getNewValue()) { //$NON-NLS-1$
            try {
                final SwingWorker<?, ?> worker = (SwingWorker<?, ?>) evt.getSource();
                final int progress = worker.getProgress();
                this._progressMonitor.setProgress(progress);
                final String message = String.format(Messages.getString("WorkerAction.1"), progress); //$NON-NLS-1$
                this._progressMonitor.setNote(message);
                final Appendable appender = getAppender();
                if (this._progressMonitor.isCanceled() || worker.isDone()) {
                    if (this._progressMonitor.isCanceled()) {
                        // cancel(true) interrupts the worker thread. The listener is then removed,
                        // so later events from the worker don't reach the closed monitor.
                        worker.cancel(true);
                        appender.append(Messages.getString("WorkerAction.2")); //$NON-NLS-1$
                    } else {
                        appender.append(Messages.getString("WorkerAction.3")); //$NON-NLS-1$
                    }
                    worker.removePropertyChangeListener(this);
                    this._progressMonitor.close();
                    this._parentFrame.setCursor(Cursor.getDefaultCursor());
                    this._parentFrame.setEnabled(true);
                    this._parentFrame.setVisible(true);
                }
            } catch (final IOException e) {
                System.err.println(Messages.getString("WorkerAction.4")); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
    }

    protected abstract Appendable getAppender();

    protected abstract SwingWorker<T, V> createWorker();
}
