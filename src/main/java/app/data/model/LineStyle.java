package app.data.model;

public interface LineStyle extends Zone
{
}
