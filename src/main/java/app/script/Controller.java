package app.script;

public class Controller {
}
