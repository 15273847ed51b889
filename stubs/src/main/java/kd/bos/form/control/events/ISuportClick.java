// Stand-in for the platform's clickable control interface.
package kd.bos.form.control.events;

public interface ISuportClick {
    void addClickListener(ClickListener listener);
}
