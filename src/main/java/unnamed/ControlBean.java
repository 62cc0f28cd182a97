package unnamed;

public class ControlBean {
}
