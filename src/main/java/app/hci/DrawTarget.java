package app.hci;

public interface DrawTarget
{
}
